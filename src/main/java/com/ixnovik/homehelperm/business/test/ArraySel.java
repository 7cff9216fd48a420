/*
 * Fixed-capacity array of longs with the same fill helpers and printer as the other sort demos,
 * sorted in place by selection sort. insert() does no bounds check, so exceeding max throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ixnovik.homehelperm.business.test;

class ArraySel {
    private long[] array;
    private int nElems;

    public ArraySel(int max) {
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

    public void selectionSort() {
        // Each pass finds the smallest value in sort..nElems-1 and swaps it into slot sort:
        // [3,1,2] becomes [1,3,2], then [1,2,3]. The strict < keeps the first of equal minima, and
        // when the minimum is already in place the swap is with itself.
        for (int sort = 0; sort < nElems - 1; sort++) {
            int min = sort;
            for (int in = sort + 1; in < nElems; in++) {
                if (array[in] < array[min]) {
                    min = in;
                }
            }
            swap(sort, min);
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
            insert((long) (Math.random() * (max - 1)));
        }
    }


    // 降序
    public void inverseNumbers(int max) {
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
