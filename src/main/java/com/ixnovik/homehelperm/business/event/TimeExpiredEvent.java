/*
 * Holds one int type, set by the constructor and visible only within the package.
 */
package com.ixnovik.homehelperm.business.event;

public class TimeExpiredEvent {
    int type;

    public TimeExpiredEvent(int type) {
        this.type = type;
    }
}
