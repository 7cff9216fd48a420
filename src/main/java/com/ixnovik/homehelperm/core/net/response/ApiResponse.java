package com.ixnovik.homehelperm.core.net.response;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.business.response.CodeResp;

import java.io.IOException;

import retrofit2.Response;

/**
 * Result of a Retrofit call delivered through LiveData: an ApiSuccessResponse with the body, or an
 * ApiErrorResponse with a message.
 */
public abstract class ApiResponse<T> {

    /**
     * Callback for doResult.
     */
    public interface onResult<T> {
        void onSuccess(T t);

        void onFail();
    }

    public static <T> ApiResponse<T> create(Throwable error) {
        // A throwable with a null message still yields a non-null msg.
        return new ApiErrorResponse<>(error.getMessage() != null ? error.getMessage() : "unknown error");
    }

    /**
     * A 2xx response is a success even when its body is null; any other code is an error whose
     * message is the error body, or the HTTP reason when that is empty.
     */
    public static <T> ApiResponse<T> create(Response<T> response) {
        if (response.isSuccessful()) {
            return new ApiSuccessResponse<>(response.body());
        }
        String msg = null;
        // string() reads and closes the body, so it can be read only once.
        if (response.errorBody() != null) {
            try {
                msg = response.errorBody().string();
            } catch (IOException ignored) {
            }
        }
        // A body of only whitespace, e.g. "  ", counts as empty too.
        if (msg == null || msg.trim().isEmpty()) {
            msg = response.message();
        }
        return new ApiErrorResponse<>(msg);
    }

    /**
     * Both overloads only delegate to CodeResp.
     */
    public static <T extends CodeResp> void doResult(Context context, @Nullable ApiResponse<T> response, onResult<T> result) {
        CodeResp.doResult(context, response, result);
    }

    public static <T extends CodeResp> void doResult(Context context, @Nullable ApiResponse<T> response, boolean showToast, onResult<T> result) {
        CodeResp.doResult(context, response, showToast, result);
    }

    public static boolean isLoginError(CodeResp resp) {
        return CodeResp.isLoginError(resp);
    }
}
