/* Stand-in for a zip library's charsets. */
package s2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public static final Charset DEFAULT = Charset.defaultCharset();
}
