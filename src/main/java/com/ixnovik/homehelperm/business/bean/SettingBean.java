/*
 * Plain holder of two title strings, three ints and two booleans, with accessors and no logic; the
 * ints default to 0 and the booleans to false until set.
 */
package com.ixnovik.homehelperm.business.bean;

public class SettingBean {
    /**
     * Protected so subclasses can read and write it directly; it is the only field the
     * one-argument constructor sets.
     */
    protected String title;
    private String title2;
    private int imgRes;
    private int dividerColor;
    private int dividerHeight;
    private boolean showDivider;
    /**
     * Package-private, unlike its neighbours, so classes in this package can set it without the
     * setter.
     */
    boolean showRightRed;

    public boolean isShowRightRed() {
        return showRightRed;
    }

    public void setShowRightRed(boolean showRightRed) {
        this.showRightRed = showRightRed;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    /**
     * Leaves every field at its default, including a null title.
     */
    public SettingBean() {
    }

    public SettingBean(String title) {
        this.title = title;
    }


    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

}
