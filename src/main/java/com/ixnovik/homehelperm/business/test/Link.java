package com.ixnovik.homehelperm.business.test;

/**
 * 链结点: one node shared by the circular and the doubly linked lists.
 */
public class Link {
    public long dData;
    public Link next;
    /**
     * Both links start null until the list holding the node sets them.
     */
    public Link previous;

    public Link(long d) {
        dData = d;
    }

    public void displayLink() {
        System.out.println(dData);
    }
}
