/*
 * Holds three text values and a list of CateBean entries behind plain getters and setters, with no
 * checks or derived values.
 */
package com.ixnovik.homehelperm.business.bean;

import java.util.List;

public class CateWrapBean {
    private String method;
    private String clause;
    private String notice;
    /**
     * Package-private, so classes in this package can read or replace the list without the
     * accessors; setOperat stores the caller's list reference as given.
     */
    List<CateBean> operat;

    public List<CateBean> getOperat() {
        return operat;
    }

    public void setOperat(List<CateBean> operat) {
        this.operat = operat;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
