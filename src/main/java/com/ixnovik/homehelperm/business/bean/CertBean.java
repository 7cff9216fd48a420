package com.ixnovik.homehelperm.business.bean;

/**
 * A certificate type. iconsrc, status and certId are filled from the master's uploaded
 * certificate of this type (CertBeanM), and stay empty until one is found.
 */
public class CertBean {

    private String guid;
    private String name;
    private String iconsrc;
    /**
     * Stays 0 until it is set from an uploaded certificate.
     */
    private int status;
    /**
     * Null until a matching upload is found.
     */
    private String certId;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getIconsrc() {
        return iconsrc;
    }

    public void setIconsrc(String iconsrc) {
        this.iconsrc = iconsrc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }
}
