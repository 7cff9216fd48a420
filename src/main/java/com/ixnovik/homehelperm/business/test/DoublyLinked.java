/*
 * Doubly linked list of long values with head and tail references. It inserts and removes at both
 * ends and deletes the first link holding a given key. It prints from either end. first and last
 * are both null exactly when the list is empty, so the insert and delete methods first check for
 * the empty or one-link case and set both ends.
 */
package com.ixnovik.homehelperm.business.test;

/**
 * 双端链表
 * 允许我们双向的迭代所有连接
 */
public class DoublyLinked {
    /***
     * 双端点
     * */
    private Link first=null;
    private Link last=null;

    /**
     * Only first is checked; the insert and delete methods keep last null whenever first is.
     */
    public boolean isEmpty() {
        return first == null;
    }

    /****
     * *插入方法的概述
     * 插入到表头,于是有两种情况下列表为空.插入到指向当前头节点的引用值
     * *(newLinkref..next=first)之前有必须初始化为指向新节点(first=newLink)
     * **/
    public void insertFirst(long dValue) {
        Link newLink = new Link(dValue);
        // On an empty list the new link is also the tail.
        if (first == null) {
            last = newLink;
        } else {
            first.previous = newLink;
        }
        newLink.next=first;
        first=newLink;
    }


    public void insertLast(long dValue) {
        Link newLink = new Link(dValue);
        if(isEmpty()){
            first=newLink;
        }else{
            last.next=newLink;
            newLink.previous=last;
        }
        last=newLink;
    }

    public Link deleteFirst() {
        Link temp = first;
        // Removing the only link empties the list, so last is cleared too; calling this on an
        // empty list throws NullPointerException.
        if (first.next == null) {
            last = null;
        } else {
            first.next.previous = null;
        }
        first=first.next;
        return temp;
    }

    public Link deleteLast() {
        Link temp = last;
        // With one link left, removing the tail also clears first.
        if (last.previous== null) {
            first = null;
        } else {
            last.previous.next = null;
        }
        last=last.previous;
        return temp;
    }
    /**
     * Finds the first link holding key and unlinks it by fixing both neighbours, or the head or
     * tail reference. Deleting 2 from 1,2,3 leaves 1.next = 3 and 3.previous = 1. It returns null
     * when no link matches.
     */
    public Link deleteKey(long key){
        Link current=first;
        while (current!=null&&current.dData!=key){
            current=current.next;
        }
        if(current==null){
            return null;
        }else{
            if(current==first){
                first=current.next;
            }else{
                current.previous.next=current.next;
            }

            if(current==last){
                last=current.previous;
            }else{
                current.next.previous=current.previous;
            }
            return current;
        }
    }

    public void displayForward() {
        Link current = first;
        while (current != null) {
            current.displayLink();
            current = current.next;

        }
    }

    /**
     * Follows previous links from the tail, printing the list in reverse order.
     */
    public void displayBackward() {
        Link current = last;
        while (current != null) {
            current.displayLink();
            current = current.previous;

        }
    }
}
