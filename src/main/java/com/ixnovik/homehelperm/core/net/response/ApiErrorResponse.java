/*
 * Error outcome of an ApiResponse, holding the error body or the failure message.
 */
package com.ixnovik.homehelperm.core.net.response;

public class ApiErrorResponse<T> extends ApiResponse<T> {
    public final String msg;

    public ApiErrorResponse(String msg) {
        this.msg = msg;
    }
}
