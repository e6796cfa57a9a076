/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A support-library fragment that shows a plain map view: a frame holding a layer with the map's
 * surface (id 1) and its my-location button (id 2), as the code looks them up; its GoogleMap is
 * handed to getMapAsync's callbacks once the view is made.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final java.util.List<OnMapReadyCallback> waiting = new java.util.ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RelativeLayout layer = new RelativeLayout(inflater.getContext());
        View surface = new View(inflater.getContext());
        surface.setId(1);
        surface.setBackgroundColor(Color.rgb(0xe5, 0xe3, 0xdf));
        layer.addView(surface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView myLocation = new ImageView(inflater.getContext());
        myLocation.setId(2);
        myLocation.setBackgroundColor(Color.WHITE);
        int size = Math.round(40 * inflater.getContext().getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(size, size);
        button.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layer.addView(myLocation, button);
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map = new GoogleMap(surface);
        if (!waiting.isEmpty()) new Handler(Looper.getMainLooper()).post(this::ready);
        return root;
    }

    /** Calls back on the main thread once the map's view is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (map != null) new Handler(Looper.getMainLooper()).post(this::ready);
    }

    private void ready() {
        while (!waiting.isEmpty()) waiting.remove(0).onMapReady(map);
    }
}
