package com.ixnovik.homehelperm.business.bean;

/**
 * Home banner item of Config/GetRotation: the image and the page it opens.
 */
public class AdBean {

    private String img_src;
    /**
     * Read-only; both fields come only from the parsed reply.
     */
    private String link;

    public String getImg_src() {
        return img_src;
    }

    public String getLink() {
        return link;
    }
}
