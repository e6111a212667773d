/*
 * ByteGrid cells by column and row, the low 8 bits kept, and its text form.
 */
package util.matrix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ByteGridTest {

    @Test
    public void keepsLowBitsByColumnAndRowAndPrintsRows() {
        ByteGrid grid = new ByteGrid(3, 2);
        grid.setCell(2, 0, 257);
        grid.setCell(0, 1, 255);
        assertEquals(1, grid.getCell(2, 0));
        assertEquals(-1, grid.getCell(0, 1));
        assertEquals(" 0 0 1\n   0 0\n", grid.toString());
    }
}
