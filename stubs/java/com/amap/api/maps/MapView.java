// Stand-in for the AMap 3D map SDK (its native library cannot load here): only the members this app calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;

/**
 * A placeholder map: a grey box whose text names the camera target and the markers. The
 * lifecycle calls only record the state, readable with {@link #getLifecycleState()}.
 */
public class MapView extends FrameLayout {
    private final TextView label;
    private final AMap map;
    private String lifecycleState = "new";

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFE0E0E0);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new AMap(new Runnable() {
            @Override
            public void run() {
                updateLabel();
            }
        });
        updateLabel();
    }

    private void updateLabel() {
        StringBuilder text = new StringBuilder("地图");
        CameraPosition camera = map.getCameraPosition();
        if (camera != null && camera.target != null) {
            text.append("\n").append(camera.target.latitude).append(", ").append(camera.target.longitude)
                    .append("  zoom ").append(camera.zoom);
        }
        for (Marker marker : map.getMarkers()) {
            text.append("\n").append(marker.getTitle() == null ? "" : marker.getTitle());
            if (marker.getSnippet() != null) {
                text.append(" ").append(marker.getSnippet());
            }
        }
        label.setText(text);
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "created";
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** "new", "created", "resumed", "paused" or "destroyed": the last lifecycle call forwarded. */
    public String getLifecycleState() {
        return lifecycleState;
    }

    /** The text shown in the placeholder. */
    public CharSequence getLabelText() {
        return label.getText();
    }
}
