package com.ixnovik.homehelperm.business.response;

/**
 * A data response that also carries a count, such as the total of waiting orders or the number
 * of unread notices.
 */
public class DataCountResp<T> extends DataResp<T> {
    /**
     * Never assigned in this class; it stays 0 unless response parsing fills it.
     */
    int count;

    public int getCount() {
        return count;
    }
}
