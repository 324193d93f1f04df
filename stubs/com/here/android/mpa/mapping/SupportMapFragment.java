// Stand-in for HERE SDK 3.x SupportMapFragment (com.here.android.mpa.mapping): an androidx Fragment with an empty view; init reports Error.NONE at once.
package com.here.android.mpa.mapping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.here.android.mpa.common.CopyrightLogoPosition;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;

public class SupportMapFragment extends Fragment {
    private Map map;
    private final MapGesture mapGesture = new MapGesture();
    private CopyrightLogoPosition copyrightLogoPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view: no map is drawn here, unlike HERE's fragment.
        return new FrameLayout(inflater.getContext());
    }

    public void init(OnEngineInitListener listener) {
        MapEngine.markInitialized();
        if (map == null) map = new Map();
        // Always reports Error.NONE before init returns, whereas HERE's fragment can report an
        // initialization failure through this listener.
        listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
    }

    public Map getMap() { return map; }
    public MapGesture getMapGesture() { return mapGesture; }
    public void setCopyrightLogoPosition(CopyrightLogoPosition position) { copyrightLogoPosition = position; }
}
