/* Stand-in for a zip library's string and bit helpers. */
package a;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static byte setBit(byte b, int bit) {
        return (byte) (b | (1 << bit));
    }

    public static byte clearBit(byte b, int bit) {
        return (byte) (b & ~(1 << bit));
    }
}
