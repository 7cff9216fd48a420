/*
 * Doubly linked list of links that the caller supplies. It inserts and removes at both ends, and
 * its size() counts links by walking from the head. Removing from an empty list throws
 * NullPointerException, because first or last is dereferenced.
 */
package com.ixnovik.homehelperm.business.test;

/**
 * 双端链表
 */

public class DoublyLinkedList {

    /**
     * 头和尾*/
    private Link first=null;
    private Link last=null;

    public void insertFirst(Link linkD){
        if(first==null){
            last=linkD;
        }else{
            first.previous=linkD;
        }

        linkD.next=first;
        first=linkD;
    }

    public void insertLast(Link linkD){
        if(last==null){
            first=linkD;
        }else{
            last.next=linkD;
        }
        // On an empty list last is null, so the first link's previous is set to null.
        linkD.previous=last;
        last=linkD;
    }

    public Link removeFirst(){
        Link temp=first;
        // Once the head has moved, the new head's previous still points to the removed link, so it
        // is cleared below.
        first=first.next;
        if(first==null){
            last=null;
        }else{
            first.previous=null;
        }
       return temp;
    }

    public Link removeLast(){
        Link temp=last;
        last=last.previous;
        if(last==null){
            first=null;
        }else{
            last.next=null;
        }
        return temp;
    }

    public boolean isEmpty(){
       return first==null;
    }

    /**
     * Counts by walking every link, so the cost grows with the length of the list.
     */
    public int size(){
        int size=0;
        Link current=first;
        while (current!=null){
            size++;
            current=current.next;
        }
        return size;
    }
}
