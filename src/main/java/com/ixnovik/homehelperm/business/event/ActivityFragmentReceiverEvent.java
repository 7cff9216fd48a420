package com.ixnovik.homehelperm.business.event;

import android.os.Bundle;

/**
 * Event addressed to a screen by its simple class name. Control 0 asks it to refresh; any other
 * control carries its data in the bundle.
 */
public class ActivityFragmentReceiverEvent {
    /**
     * Receivers compare this with their own simple class name, so renaming a screen class changes
     * its address.
     */
    String activitySimpleName;
    int control;
    /**
     * Null when the two-argument constructor is used.
     */
    Bundle bundle;

    public ActivityFragmentReceiverEvent(String activitySimpleName, int control) {
        this.activitySimpleName = activitySimpleName;
        this.control = control;
    }

    public ActivityFragmentReceiverEvent(String activitySimpleName, int control, Bundle bundle) {
        this(activitySimpleName, control);
        this.bundle = bundle;
    }

    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    public int getControl() {
        return control;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
