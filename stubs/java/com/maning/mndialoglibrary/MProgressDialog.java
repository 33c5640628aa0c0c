// Stand-in for MNProgressHUD (not served by any registry): only the members this app calls.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One global modal progress Dialog (spinner plus optional text) that Back and outside taps do
 * not close. A new showProgress replaces the dialog that is showing.
 */
public final class MProgressDialog {

    private static Dialog dialog;

    private MProgressDialog() {
    }

    /**
     * Does nothing when the context is null or is not (a wrapper of) a live Activity, since a
     * dialog cannot be shown there. An empty or null message shows the spinner alone.
     */
    public static void showProgress(Context context, String message) {
        dismissProgress();
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(activity));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            layout.addView(text);
        }
        Dialog progress = new Dialog(activity);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        dialog = progress;
    }

    /** Safe when nothing is showing. */
    public static void dismissProgress() {
        Dialog current = dialog;
        dialog = null;
        if (current == null) {
            return;
        }
        try {
            current.dismiss();
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
