/*
 * Bundles seven boolean flags with guid and record strings; each accessor only reads or writes its
 * own field.
 */
package com.ixnovik.homehelperm.business.bean;

public class JudgeInfoBean {

    /**
     * Booleans default to false, so a flag never set reads the same as one set to false.
     */
    private boolean isRegion;
    private boolean isOperat;
    private boolean isPromise;
    private boolean isActual;
    private boolean isSign;
    private boolean isExamine;
    private boolean isFrock;
    private String guid;
    private String record;

    /**
     * Two naming styles coexist: isExamine and isFrock give JavaBeans properties examine and
     * frock, while the isIs and setIs pairs below expose properties named isRegion, isOperat,
     * isPromise, isActual and isSign; renaming either style changes what reflection-based tools
     * see.
     */
    public boolean isExamine() {
        return isExamine;
    }

    public void setExamine(boolean examine) {
        isExamine = examine;
    }

    public boolean isFrock() {
        return isFrock;
    }

    public void setFrock(boolean frock) {
        isFrock = frock;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public boolean isIsRegion() {
        return isRegion;
    }

    public void setIsRegion(boolean region) {
        isRegion = region;
    }

    public boolean isIsOperat() {
        return isOperat;
    }

    public void setIsOperat(boolean operat) {
        isOperat = operat;
    }

    public boolean isIsPromise() {
        return isPromise;
    }

    public void setIsPromise(boolean promise) {
        isPromise = promise;
    }

    public boolean isIsActual() {
        return isActual;
    }

    public void setIsActual(boolean actual) {
        isActual = actual;
    }

    public boolean isIsSign() {
        return isSign;
    }

    public void setIsSign(boolean sign) {
        isSign = sign;
    }
}
