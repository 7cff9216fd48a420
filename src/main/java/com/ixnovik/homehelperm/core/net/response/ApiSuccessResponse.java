/*
 * Success outcome of an ApiResponse. data is the body and may be null.
 */
package com.ixnovik.homehelperm.core.net.response;

public class ApiSuccessResponse<T> extends ApiResponse<T> {
    public final T data;

    public ApiSuccessResponse(T data) {
        this.data = data;
    }
}
