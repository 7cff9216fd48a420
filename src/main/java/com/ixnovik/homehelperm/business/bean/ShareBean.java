package com.ixnovik.homehelperm.business.bean;

/**
 * What the share sheet shares: link, text and image.
 */
public class ShareBean {

    /**
     * All three are read-only and only carry what the share sheet needs.
     */
    private String link;
    private String content;
    private String img_src;

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getImg_src() {
        return img_src;
    }
}
