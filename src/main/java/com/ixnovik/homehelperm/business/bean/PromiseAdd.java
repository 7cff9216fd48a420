/*
 * Plain holder of four strings with a getter and setter for each and no logic.
 */
package com.ixnovik.homehelperm.business.bean;

public class PromiseAdd {

    private String guid;
    private String promise_name;
    private String promise_two;
    private String promise_two_name;

    /**
     * Fills only promise_two_name and leaves guid, promise_name and promise_two null, so callers
     * starting from a name alone must set the others themselves.
     */
    public PromiseAdd(String promise_two_name) {
        this.promise_two_name = promise_two_name;
    }

    public PromiseAdd() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPromise_name() {
        return promise_name;
    }

    public void setPromise_name(String promise_name) {
        this.promise_name = promise_name;
    }

    public String getPromise_two() {
        return promise_two;
    }

    public void setPromise_two(String promise_two) {
        this.promise_two = promise_two;
    }

    public String getPromise_two_name() {
        return promise_two_name;
    }

    public void setPromise_two_name(String promise_two_name) {
        this.promise_two_name = promise_two_name;
    }
}
