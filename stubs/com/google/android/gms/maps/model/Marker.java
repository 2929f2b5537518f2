// Stand-in for Google Maps' Marker (a renderer, not rebuilt here).
package com.google.android.gms.maps.model;

/**
 * Unlike the library's Marker, offers no setters or removal.
 */
public class Marker {
    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
