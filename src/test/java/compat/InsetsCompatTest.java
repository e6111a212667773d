/*
 * InsetsCompat: the shared NONE, value equality and the platform conversion.
 */
package compat;

import android.graphics.Insets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

/**
 * Checks InsetsCompat's shared zero instance, its value equality and hash, and its conversion to
 * android.graphics.Insets.
 */
@RunWith(RobolectricTestRunner.class)
public class InsetsCompatTest {

    @Test
    public void zerosShareNoneAndValuesCompareByValue() {
        // All-zero values return the same NONE object rather than a new instance.
        assertSame(InsetsCompat.NONE, InsetsCompat.of(0, 0, 0, 0));
        assertEquals(InsetsCompat.of(1, 2, 3, 4), new InsetsCompat(1, 2, 3, 4));
        // The expected hash is the 31-multiplier fold of the four sides: ((1·31+2)·31+3)·31+4 =
        // 31810.
        assertEquals(31810, InsetsCompat.of(1, 2, 3, 4).hashCode());
        assertNotEquals(InsetsCompat.of(1, 2, 3, 4), InsetsCompat.of(4, 3, 2, 1));
        // The sides keep the platform's left, top, right, bottom order.
        assertEquals(Insets.of(1, 2, 3, 4), InsetsCompat.of(1, 2, 3, 4).toPlatformInsets());
    }
}
