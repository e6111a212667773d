/*
 * Stores a fixed-size 2-D byte matrix. The accessors take column then row, while the backing array
 * is row-major as cells[row][column]. toString renders the grid as text, using two characters per
 * cell and one line per row.
 */
package util.matrix;

import java.lang.reflect.Array;

/**
 * 2-D byte grid
 */
public final class ByteGrid {
    public final byte[][] cells;
    public final int width;
    public final int height;

    /**
     * Creates a grid of the given size.
     *
     * @param width  width (columns)
     * @param height height (rows)
     */
    public ByteGrid(int width, int height) {
        // Array.newInstance with dimensions (height, width) creates height rows of width bytes
        // each, all zero at first; a negative size throws NegativeArraySizeException.
        this.cells = (byte[][]) Array.newInstance(byte.class, height, width);
        this.width = width;
        this.height = height;
    }

    /**
     * Reads a cell value.
     *
     * @param column column
     * @param row    row
     * @return cell value
     */
    public final byte getCell(int column, int row) {
        return cells[row][column];
    }

    /**
     * Writes a cell value.
     *
     * @param column column
     * @param row    row
     * @param value  cell value
     */
    public final void setCell(int column, int row, int value) {
        // Only the low 8 bits of value are kept, so 256 is stored as 0 and 255 as -1. Out-of-range
        // indexes throw ArrayIndexOutOfBoundsException.
        cells[row][column] = (byte) value;
    }

    /**
     * Serializes the grid to multi-line text.
     * 0 and 1 are printed as digits, other values as blanks.
     *
     * @return text representation
     */
    @Override
    public final String toString() {
        int width = this.width;
        StringBuilder builder = new StringBuilder(height * width * 2 + 2);
        for (int row = 0; row < height; row++) {
            byte[] rowCells = cells[row];
            for (int column = 0; column < width; column++) {
                byte value = rowCells[column];
                if (value == 0) {
                    builder.append(" 0");
                } else if (value == 1) {
                    builder.append(" 1");
                } else {
                    // Any value other than 0 or 1, such as 2 or -1, prints as two spaces, so the
                    // columns stay aligned.
                    builder.append("  ");
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
