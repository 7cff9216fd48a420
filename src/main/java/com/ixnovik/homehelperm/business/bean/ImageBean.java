package com.ixnovik.homehelperm.business.bean;

/**
 * An image of the picker grid: a local path or URL, or the add-button tag.
 */
public class ImageBean {

    private String imgUrl;

    /**
     * The value passed in is kept as given; no check tells a path, a URL or the add tag apart.
     */
    public ImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
