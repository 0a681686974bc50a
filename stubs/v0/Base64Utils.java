/* Stand-in for a Base64 decoder. The code's hidden strings stay hidden (the owner's rule), so it decodes
   nothing: it hands back the text's own bytes, and each xorDecode("", "") yields "". */
package v0;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    public static byte[] decode(String text, int flags) {
        // The flags are ignored, whereas a Base64 decoder would apply them while decoding the
        // text.
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
