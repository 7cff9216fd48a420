/*
 * Double-ended queue whose four end operations each pass straight to a DoublyLinkedList. Removing
 * from an empty deque throws NullPointerException, and size() walks the whole list.
 */
package com.ixnovik.homehelperm.business.test;

/**
 * 双端队列
 */
public class Deque {

    DoublyLinkedList list = new DoublyLinkedList();

    public void insertLeft(Link i) {
        list.insertFirst(i);
    }

    public void insertRight(Link i) {
        list.insertLast(i);
    }

    public Link removeLeft() {
        return list.removeFirst();
    }

    public Link removeRight() {
        return list.removeLast();
    }

    public int size() {
        return list.size();
    }

}
