/*
 * Holds two byte arrays as one value; the constructor keeps the given references as they are, so
 * the fields are final but the array contents stay writable.
 */
package util.matrix;

/**
 * 两个字节数组的容器 / Container for a pair of byte arrays.
 */
public final class BytePair {
    public final byte[] firstBytes;
    public final byte[] secondBytes;

    /**
     * 创建字节数组对 / Creates a byte-array pair.
     *
     * @param firstBytes  第一个字节数组 / first byte array
     * @param secondBytes 第二个字节数组 / second byte array
     */
    public BytePair(byte[] firstBytes, byte[] secondBytes) {
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
    }
}
