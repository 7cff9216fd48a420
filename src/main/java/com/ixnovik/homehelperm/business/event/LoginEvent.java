package com.ixnovik.homehelperm.business.event;

/**
 * Event carrying a type: 0 is login, any other value logout.
 */
public class LoginEvent {
    int type;

    /**
     * Only 0 means login; every nonzero value means logout.
     */
    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
