/*
 * Stores guid, launch, state and imgsrc strings, with _name companions for launch and state, and
 * getStatus turns the state text into a small integer.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 资质认证bean
 * </pre>
 */

public class CertBeanM {

    private String guid;
    private String launch;
    private String launch_name;
    private String state;
    private String state_name;
    private String imgsrc;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public String getLaunch_name() {
        return launch_name;
    }

    public void setLaunch_name(String launch_name) {
        this.launch_name = launch_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }


    /**
     * Matches state exactly and case-sensitively: "UnAudited" gives 1, "Auditing" 2,
     * "ThroughAuditing" 3, and any other text gives 0, so "auditing" returns 0. state must be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    public int getStatus() {
        int status = 0;
        switch (state){
            case "UnAudited"://待审核
                status = 1;
                break;
            case "Auditing"://审核中
                status = 2;
                break;
            case "ThroughAuditing"://通过
                status = 3;
                break;
        }
        return status;
    }
}
