/*
 * concat joins two strings with +, so a null argument appears as the text null.
 */
package zip.helpers;

public class Strings {

    public static String concat(String first, String second) {
        return first + second;
    }
}
