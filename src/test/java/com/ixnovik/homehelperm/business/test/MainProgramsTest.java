/*
 * Runs the main() programs of this package and ThreeLevelBean.main with System.out and System.err
 * redirected into byte buffers, then checks the printed lines. It also drives Deque and Link
 * directly. capture runs before each test and restore after it, so one test's output never reaches
 * the console or another test's buffer. lines splits everything captured so far into lines.
 */
package com.ixnovik.homehelperm.business.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovik.homehelperm.business.bean.ThreeLevelBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The four main() programs of the first commit, on what they print. */
public class MainProgramsTest {
    /**
     * Kept so that restore can put back whichever streams were in place before capture replaced
     * them.
     */
    private final PrintStream originalOut = System.out;
    private final PrintStream originalErr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @Before
    public void capture() {
        // With autoflush on, each println reaches the buffer before the assertions read it.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restore() {
        System.setOut(originalOut);
        System.setErr(originalErr);
    }

    private String[] lines() {
        // \R matches any line break, so output ending in \n or in \r\n splits into the same lines.
        return out.toString().split("\\R");
    }

    @Test
    public void anagramPrintsEveryPermutationOfAata() {
        Anagram.main();
        String[] lines = lines();
        // 48 lines means 24 pairs: a "count n" line followed by the word it counts, ending with
        // count 24 at index 46.
        assertEquals(48, lines.length);
        assertEquals("count 1", lines[0]);
        assertEquals("aata", lines[1].trim());
        assertEquals("count 24", lines[46]);
        int ataa = 0;
        // The odd indexes hold the words. Each must be four letters, and removing every t must
        // leave three letters, so each word has exactly one t.
        for (int i = 1; i < lines.length; i += 2) {
            String word = lines[i].trim();
            assertEquals(4, word.length());
            assertEquals(3, word.replace("t", "").length());
            if (word.equals("ataa")) {
                ataa++;
            }
        }
        // 24 arrangements of 4 letters where the three a's repeat: each distinct word 6 times
        assertEquals(6, ataa);
    }

    @Test
    public void circularListPrintsTheRingFromTheOldestNode() {
        CircularList.main();
        String[] lines = lines();
        assertEquals("display list from start to end", lines[0].trim());
        assertEquals("100", lines[1].trim());
        assertEquals("20", lines[2].trim());
        assertEquals("30", lines[3].trim());
        assertEquals(4, lines.length);
    }

    @Test
    public void bubbleSortAppPrintsTheSortedArray() {
        BubbleSortApp.main(new String[0]);
        String[] lines = lines();
        // The first printed line is blank. The timing value changes from run to run, so only its
        // prefix is checked.
        assertEquals("", lines[0].trim());
        assertTrue(lines[1].startsWith("total time "));
        String[] numbers = lines[2].trim().split(" ");
        // 180000 numbers that must read 0, 1, 2 and so on, so the sort must put every value in
        // place exactly once.
        assertEquals(180000, numbers.length);
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(i, Integer.parseInt(numbers[i]));
        }
    }

    /** The deque over DoublyLinkedList: each end let go of leaves the other end's links consistent. */
    @Test
    public void dequeRemovesFromBothEnds() {
        // insertRight appends at the right end, so removeLeft returns the first link inserted and
        // removeRight the last.
        Deque deque = new Deque();
        deque.insertRight(new Link(1));
        deque.insertRight(new Link(2));
        assertEquals(1, deque.removeLeft().dData);
        assertEquals(2, deque.removeRight().dData);
        assertEquals(0, deque.size());

        deque.insertRight(new Link(3));
        deque.insertRight(new Link(4));
        // After the deque has been emptied and refilled, removeRight must still find the last
        // link, and one link must remain.
        assertEquals(4, deque.removeRight().dData);
        assertEquals(1, deque.size());
    }

    @Test
    public void threeLevelBeanBuildsItsJsonWithoutPrintingAnError() {
        ThreeLevelBean.main();
        // Empty buffers on both streams mean ThreeLevelBean.main printed nothing at all, neither
        // output nor a stack trace.
        assertEquals("", out.toString());
        assertEquals("", err.toString());
    }
}
