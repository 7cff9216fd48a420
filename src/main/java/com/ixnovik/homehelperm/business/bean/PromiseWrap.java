/*
 * Plain holder pairing two strings with a list of ItemPromiseDelegate.CustomPromiseListBean items,
 * with getters and setters and no logic.
 */
package com.ixnovik.homehelperm.business.bean;

import com.ixnovik.homehelperm.business.adapter.ItemPromiseDelegate;

import java.util.List;

public class PromiseWrap {

    private String method;
    private String clause;
    /**
     * Package-private, so classes in this package can reach it directly as well as through
     * getPromise; the list is stored as passed, not copied.
     */
    List<ItemPromiseDelegate.CustomPromiseListBean> promise;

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

    public List<ItemPromiseDelegate.CustomPromiseListBean> getPromise() {
        return promise;
    }

    public void setPromise(List<ItemPromiseDelegate.CustomPromiseListBean> promise) {
        this.promise = promise;
    }

}
