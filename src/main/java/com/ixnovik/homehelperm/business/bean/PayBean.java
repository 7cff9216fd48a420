package com.ixnovik.homehelperm.business.bean;

/**
 * A row of the pay board.
 */
public class PayBean {

    /**
     * Read-only here: no setter or constructor, so callers can't change a loaded row.
     */
    private String num;

    public String getNum() {
        return num;
    }
}
