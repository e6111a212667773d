/*
 * Maps a File to its lastModified time, which is 0 for a missing file.
 */
package app.prayer;

import java.io.File;
import java.util.function.ToLongFunction;

public final class FileModifiedTime implements ToLongFunction {
    @Override
    public final long applyAsLong(Object obj) {
        File file = (File) obj;
        return file.lastModified();
    }
}
