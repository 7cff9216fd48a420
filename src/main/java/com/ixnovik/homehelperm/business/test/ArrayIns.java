/*
 * Fixed-capacity array of longs with the same fill helpers and printer as the other sort demos.
 * Its insertion sort also prints how many comparisons and element moves it made. insert() does no
 * bounds check, so exceeding max throws ArrayIndexOutOfBoundsException.
 */
package com.ixnovik.homehelperm.business.test;

class ArrayIns {
    private long[] array;
    private int nElems;

    public ArrayIns(int max) {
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

    public void insertionSort() {
        int in, out;
        int compare_count = 0;
        int copy_count = 0;
        // The value at out is held in temp while larger values before it shift right one slot
        // each, until a value less than or equal to temp is found. Sorted input of n values makes
        // n-1 comparisons and no moves; a descending input of 4 values makes 6 of each.
        for (out = 1; out < nElems; out++) {
            long temp = array[out];
            in = out;
            while (in > 0) {
                compare_count++;
                if (array[in - 1] > temp) {
                    array[in] = array[in - 1];
                    in--;
                    copy_count++;
                } else {
                    break;
                }
            }
            // When no value shifted, temp is still in place, so the write is skipped.
            if (in != out) {
                array[in] = temp;
            }
        }
        System.out.println("compare_count " + compare_count);
        System.out.println("copy_count " + copy_count);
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
