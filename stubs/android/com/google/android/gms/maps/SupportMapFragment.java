// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms:play-services-maps).
// Its view is an empty FrameLayout; the map draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Posts onMapReady to the main looper with this fragment's one map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Unlike the real fragment, this posts without waiting for a view.
        if (map == null) map = new GoogleMap();
        GoogleMap readyMap = map;
        handler.post(() -> callback.onMapReady(readyMap));
    }
}
