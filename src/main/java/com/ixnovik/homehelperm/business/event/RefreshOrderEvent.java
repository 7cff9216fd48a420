package com.ixnovik.homehelperm.business.event;

/**
 * Event asking order screens to reload. Type 0 (the default) reloads all, 1 is posted by the
 * detail screen itself, 2 reloads only the order with the given id.
 */
public class RefreshOrderEvent {
    int type;
    /**
     * Null unless the two-argument constructor is used, and only meaningful for type 2.
     */
    String id;

    public RefreshOrderEvent() {
    }

    public RefreshOrderEvent(int type) {
        this.type = type;
    }

    public RefreshOrderEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
