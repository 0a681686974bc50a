/* Stand-in for a zip library's entry stream. */
package m2;

import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Closing closes the entry stream, then its archive.
 */
public class ZipInputStream extends FilterInputStream {

    public final Closeable archive;

    public ZipInputStream(InputStream in, Closeable archive) {
        super(in);
        this.archive = archive;
    }

    @Override
    public void close() throws IOException {
        super.close();
        archive.close();
    }
}
