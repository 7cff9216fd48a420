/*
 * Prints every ordering of a word's letters, together with a running count. doAnagram(n) permutes
 * the last n characters: it recurses on the last n-1, then rotates all n, and does this n times.
 * Each ordering is printed once it reaches size 2. Repeated letters are not merged, so "aata"
 * prints all 4! = 24 lines, duplicates included. Words longer than the 100-slot buffer throw
 * ArrayIndexOutOfBoundsException.
 */
package com.ixnovik.homehelperm.business.test;

/**
 * 变位词
 */
public class Anagram {

    int length;
    public char[] chars = new char[100];
    int count;
    public Anagram(String word) {
        length = word.length();
        for (int i = 0; i < length; i++) {
            chars[i] = word.charAt(i);
        }
    }

    private void rotate(int newSize) {
        int i;
        // Moves the character at position length-newSize to the end and shifts the rest left one
        // place: "abcd" with newSize 3 becomes "acdb".
        int position = length - newSize;
        char temp = chars[position];
        for (i = position + 1; i < length; i++) {
            chars[i - 1] = chars[i];
        }
        chars[i - 1] = temp;
    }

    public void doAnagram() {
        count = 0;
        doAnagram(length);
    }

    public void doAnagram(int newSize) {
        if (newSize == 1) {
            return;
        }
        // After newSize rotations the tail is back in its starting order, so the caller's next
        // rotation starts from a known state.
        for (int i = 0; i < newSize; i++) {
            doAnagram(newSize - 1);
            if (newSize == 2)
                display();
            rotate(newSize);
        }
    }

    public void display() {
        count++;
        System.out.println("count " + count);
        for (int i = 0; i < length; i++) {
            System.out.print(chars[i]);
        }
        System.out.println(" ");
    }


    public static void main(String ...args){
        String word = "aata";
        Anagram ana = new Anagram(word);
        ana.doAnagram();
    }
}
