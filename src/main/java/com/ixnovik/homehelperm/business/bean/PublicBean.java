package com.ixnovik.homehelperm.business.bean;

/**
 * The WeChat official account: img_src is its QR code image.
 */
public class PublicBean {

    /**
     * Points to the image to show; this bean holds no other account data.
     */
    private String img_src;

    public String getImg_src() {
        return img_src;
    }
}
