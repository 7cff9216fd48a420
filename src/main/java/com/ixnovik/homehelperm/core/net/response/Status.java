package com.ixnovik.homehelperm.core.net.response;

/**
 * Status of a Resource or of a paged load. DONE is a success with no more data to come; the
 * FAIL_INIT_* values are failures of the first page, FAIL_NET/FAIL_SERVER of a later page.
 */
public enum Status {
    LOADING,
    SUCCESS,
    DONE,
    FAIL,
    /**
     * Each failure has an _INIT_ form for the first page and a plain one for later pages.
     */
    FAIL_INIT_NET,
    FAIL_INIT_SERVER,
    FAIL_NET,
    FAIL_SERVER
}
