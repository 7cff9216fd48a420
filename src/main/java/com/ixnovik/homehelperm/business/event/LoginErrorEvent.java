package com.ixnovik.homehelperm.business.event;

/**
 * Event asking for a logout. Type 2 means the account signed in on another device; the default
 * type is 0.
 */
public class LoginErrorEvent {
    int type;

    /**
     * Type stays 0; use the int constructor for type 2.
     */
    public LoginErrorEvent() {
    }

    public LoginErrorEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
