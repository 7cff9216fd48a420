/*
 * Holds a public error code and a package-private type. The one-argument constructor leaves type
 * at 0.
 */
package com.ixnovik.homehelperm.business.event;

public class WxPayResultEvent {
        int type;
        public int error;
    public WxPayResultEvent(int error,int type) {
        this.error=error;
        this.type=type;
    }
    public WxPayResultEvent(int error) {
        this.error=error;
    }
}
