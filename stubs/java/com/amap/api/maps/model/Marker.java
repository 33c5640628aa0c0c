// Stand-in for the AMap 3D map SDK (its native library cannot load here): only the members this app calls.
package com.amap.api.maps.model;

/** A marker added to the map, holding a copy of its options. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
