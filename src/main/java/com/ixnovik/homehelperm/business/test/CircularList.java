/*
 * Singly linked ring reached through a cursor, current. insert() adds a new link after the cursor
 * and moves the cursor to it. remove() unlinks the link after the cursor. displayList() walks the
 * ring once and restores the cursor. search() leaves the cursor where the walk stopped. Calling
 * displayList, search or remove on an empty ring throws NullPointerException.
 */
package com.ixnovik.homehelperm.business.test;

public class CircularList {
    private Link current=null;
    public Link getCurrent(){
        return current;
    }
    public void insert(Link newLink){// 始终插入再current之后
        // A lone link points to itself, which makes a ring of one.
        if(current==null) {
            newLink.next=newLink;
        }else{
            newLink.next=current.next;
            current.next=newLink;
        }
        current=newLink;
    }

    public void displayList(){
        Link startPosition=current;
        System.out.println("display list from start to end ");
        // Starts at the link after the cursor and prints the cursor link last. After main's
        // inserts the ring is 100→20→30 with the cursor on 30, so it prints 100, 20, 30.
        while (current.next!=null&&current.next!=startPosition){
            step();
            current.displayLink();
        }
        if(startPosition!=null)
            startPosition.displayLink();
        current=startPosition;
    }

    public Link remove(){
        Link toRemove=current.next;
        // Removing from a ring of one empties it; otherwise the cursor stays where it is.
        if(current.next==current) {
            current= null;
        }else{
            current.next=current.next.next;
        }
        return toRemove;
    }

    public Link search(long key){
        Link startPosition=current;
        if(current.dData==key){
            return current;
        }

        // On a miss the loop ends on the link before the start, and the cursor stays there.
        while (current.next!=null&&current.next!=startPosition){
            step();
            if(current.dData==key){
                return current;
            }
        }
        return null;

    }


    public void step(){
        current=current.next;
    }


    public static void main(String ...args){
        CircularList list =new CircularList();
        list.insert(new Link(100L));
        list.insert(new Link(20L));
        list.insert(new Link(30L));

        list.displayList();
    }
}
