/*
 * Holds two independent double balances, usable and frozen, with plain accessors; no total is
 * computed and neither value is checked for being negative.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 账户余额描述bean
 * </pre>
 */

public class MyAccountBean {
    private  double usable;
    private  double frozen;

    public double getUsable() {
        return usable;
    }

    public void setUsable(double usable) {
        this.usable = usable;
    }

    public double getFrozen() {
        return frozen;
    }

    public void setFrozen(double frozen) {
        this.frozen = frozen;
    }
}
