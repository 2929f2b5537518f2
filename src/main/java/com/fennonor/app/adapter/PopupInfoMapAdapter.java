/*
 * Builds a marker's popup content as a single TextView. It shows the title, or the title then a
 * newline and the snippet parsed as HTML.
 */
package com.fennonor.app.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The popup of a station's marker: its name over its snippet (HTML markup), inside the map's own frame.
 */
public class PopupInfoMapAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater inflater;

    public PopupInfoMapAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and makes the map ask
        // getInfoContents for the inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView text = new TextView(inflater.getContext());
        // concat keeps the spans from Html.fromHtml. For example, title Station A with snippet
        // <b>Open</b> gives two lines, the second in bold. A null snippet shows the title alone.
        text.setText(marker.getSnippet() != null
                ? TextUtils.concat(marker.getTitle(), "\n", Html.fromHtml(marker.getSnippet())) : marker.getTitle());
        return text;
    }
}
