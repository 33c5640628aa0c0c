// Stand-in for FlycoTabLayout (not served by any registry): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs, one TextView per entity (its icon drawn above the title when
 * non-zero). Clicking a tab (or performClick on {@link #getTitleView(int)}) makes it current and
 * calls onTabSelect, or onTabReselect when it already was current. setCurrentTab changes the
 * current tab without calling the listener. The current tab's TextView is selected.
 *
 * <p>With setTabData(tabs, activity, containerId, fragments) the fragments are added to the
 * container, and switching tabs shows the current tab's fragment and hides the others.
 */
public class CommonTabLayout extends FrameLayout {
    private final LinearLayout tabsContainer;
    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        tabs.clear();
        if (tabEntities != null) {
            tabs.addAll(tabEntities);
        }
        currentTab = tabs.isEmpty() ? 0 : Math.min(currentTab, tabs.size() - 1);
        buildTabs();
    }

    /** Tabs plus one fragment per tab, added to the container and switched by hide/show. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, int containerId,
                           ArrayList<Fragment> fragmentList) {
        fragmentManager = activity.getSupportFragmentManager();
        fragments = new ArrayList<>(fragmentList);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
            transaction.hide(fragment);
        }
        transaction.commit();
        setTabData(tabEntities);
        showCurrentFragment();
    }

    private void showCurrentFragment() {
        if (fragmentManager == null || fragments == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentTab) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        updateTabs();
    }

    private void onTabClicked(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.parseColor("#FF333333") : Color.parseColor("#FF999999"));
            CustomTabEntity entity = tabs.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Makes this tab current (ignored when out of range); does not call the listener. */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        this.currentTab = currentTab;
        updateTabs();
        showCurrentFragment();
    }

    public int getTabCount() {
        return tabViews.size();
    }

    /** The TextView of this tab. */
    public TextView getTitleView(int position) {
        return tabViews.get(position);
    }
}
