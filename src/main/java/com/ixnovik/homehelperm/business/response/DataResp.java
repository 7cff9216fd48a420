/*
 * Adds one typed payload field to the code and message inherited from CodeResp.
 */
package com.ixnovik.homehelperm.business.response;

public class DataResp<T> extends CodeResp {
    T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
