/*
 * Holds one int type, set by the constructor and visible only within the package.
 */
package com.ixnovik.homehelperm.business.event;

public class TaskDoneEvent {
    int type;

    public TaskDoneEvent(int type) {
        this.type = type;
    }
}
