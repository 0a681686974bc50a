/*
 * decode returns its argument unchanged, null included.
 */
package util;

/* The config's protector. The code's hidden strings stay hidden (the owner's rule), so it decodes nothing:
   it hands the text back. */
public class ProtectorRegistry {

    public static String decode(String text) {
        return text;
    }
}
