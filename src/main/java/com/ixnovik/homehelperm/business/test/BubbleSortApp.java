/*
 * Times a bubble sort of 180000 values that are already in ascending order, and prints the elapsed
 * time in whole seconds before printing the array.
 */
package com.ixnovik.homehelperm.business.test;

class BubbleSortApp {
    public static void main(String[] args) {
        int maxSize = 180000;
        ArrayBub arr;
        arr = new ArrayBub(maxSize);
        // The array has no elements yet, so this prints only an empty line.
        arr.display(); // 展示数据
        arr.sortedNumbers(maxSize); //有序
        long start_time = System.currentTimeMillis();
        arr.bubbleSort();
        long end_time = System.currentTimeMillis();
        // Integer division drops the fraction, so any run shorter than a second prints 0.
        System.out.println("total time " + ((end_time - start_time) / 1000));
        arr.display();
    }
}
