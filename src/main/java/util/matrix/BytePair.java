/*
 * Holds two byte arrays as one value; the constructor keeps the given references as they are, so
 * the fields are final but the array contents stay writable.
 */
package util.matrix;

/**
 * Container for a pair of byte arrays.
 */
public final class BytePair {
    public final byte[] firstBytes;
    public final byte[] secondBytes;

    /**
     * Creates a byte-array pair.
     *
     * @param firstBytes  first byte array
     * @param secondBytes second byte array
     */
    public BytePair(byte[] firstBytes, byte[] secondBytes) {
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
    }
}
