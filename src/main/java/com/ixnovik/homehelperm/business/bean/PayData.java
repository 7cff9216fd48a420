package com.ixnovik.homehelperm.business.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order data for a PayReq. The wire name "package" is a Java keyword.
 */
public class PayData {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Gson maps the JSON key "package" onto packageX; dropping or changing this annotation leaves
     * the field unfilled.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;
    /**
     * Held as a long, unlike the String fields beside it.
     */
    private long timestamp;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
