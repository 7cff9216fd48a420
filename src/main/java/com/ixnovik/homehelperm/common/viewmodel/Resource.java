/*
 * Pairs a Status with optional data and a message. success maps to SUCCESS, success2 to DONE,
 * error to FAIL with its message, and loading to LOADING.
 */
package com.ixnovik.homehelperm.common.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnovik.homehelperm.core.net.response.Status;

/**
 * A generic class that holds a value with its loading status.
 *
 * @param <T>
 */
public class Resource<T> {

    @NonNull
    public Status status;

    /**
     * Set only by error; null for the other factories.
     */
    public String message;

    public T data;

    public Resource(@NonNull Status status, T data, String message) {
        this.data = data;
        this.status = status;
        this.message = message;
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<T>(Status.SUCCESS, data, null);
    }

    /**
     * Used by BasePageViewModel for pages after the first.
     */
    public static <T> Resource<T> success2(@NonNull T data) {
        return new Resource<T>(Status.DONE, data, null);
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<T>(Status.FAIL, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<T>(Status.LOADING, data, null);
    }
}
