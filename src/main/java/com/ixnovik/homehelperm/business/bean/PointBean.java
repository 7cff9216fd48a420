package com.ixnovik.homehelperm.business.bean;

/**
 * A points or money record: operation is the sign ("+"/"-") put before total.
 */
public class PointBean {

    private String body;
    /**
     * Shown as a prefix with no arithmetic, e.g. "-" and total "20" give "-20".
     */
    private String operation;
    private String total;
    private String time;
    /**
     * The underscore name has to match the wire key, since no SerializedName renames it.
     */
    private String state_name;

    public String getBody() {
        return body;
    }

    public String getOperation() {
        return operation;
    }

    public String getTotal() {
        return total;
    }

    public String getTime() {
        return time;
    }

    public String getState_name() {
        return state_name;
    }
}
