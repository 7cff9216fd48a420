package com.ixnovik.homehelperm.business.bean;

/**
 * An entry of the workbench grid: a name and its icon.
 */
public class SecondCateBean {

    private String name;
    /**
     * Stays 0 until setImgRes is called, and 0 is never a valid resource id.
     */
    private int imgRes;

    public SecondCateBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
