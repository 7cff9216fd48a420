/*
 * Fixed-capacity array of longs with helpers that fill it with random, descending or ascending
 * values, a printer and an in-place bubble sort. insert() does no bounds check, so adding more
 * than max values throws ArrayIndexOutOfBoundsException.
 */
package com.ixnovik.homehelperm.business.test;

class ArrayBub {
    private long[] array;
    private int nElems;

    public ArrayBub(int max) {
        array = new long[max];
        nElems = 0;
    }

    public void insert(long value) {
        array[nElems] = value;
        nElems++;

    }

    public void display() {
        for (int j = 0; j < nElems; j++) {
            System.out.print(array[j] + " ");
        }
        System.out.println("");
    }

    public void bubbleSort() {
        int in, out;
        // Each outer pass carries the largest value of array[0..out] up to index out, so the
        // sorted tail grows by one per pass; equal values are not swapped.
        for (out = nElems - 1; out > 0; out--) {
            for (in = 0; in < out; in++) {
                if (array[in] > array[in + 1]) {
                    swap(in, in + 1);
                }
            }
        }
    }

    private void swap(int one, int two) {
        long temp = array[one];
        array[one] = array[two];
        array[two] = temp;
    }


    // 随机数
    public void randomNumbers(int max) {
        for (int i = 0; i < max; i++) {
            // Math.random() is below 1 and the cast truncates, so max 10 gives values from 0 to 8.
            insert((long) (Math.random() * (max - 1)));
        }
    }


    // 降序
    public void inverseNumbers(int max) {
        // Fills from max-1 down to 0, which is the worst case for the sorts.
        for (int i = max - 1; i >= 0; i--) {
            insert(i);
        }
    }

    // 升序
    public void sortedNumbers(int max) {
        for (int i = 0; i < max; i++) {
            insert(i);
        }
    }

}
