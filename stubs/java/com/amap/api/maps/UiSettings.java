// Stand-in for the AMap map SDK's UiSettings: the plain map view has no zoom controls or gestures,
// so these settings are accepted and change nothing.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomPosition(int position) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomInByScreenCenter(boolean byCenter) {
    }
}
