/* Stand-in for a zip library's exception. */
package k2;

import java.io.IOException;

public class ZipException extends IOException {

    public ZipException(String message) {
        super(message);
    }
}
