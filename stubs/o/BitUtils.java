/* Stand-in for a zip library's helper that compares two enum values kept as ints. */
package o;

public class BitUtils {

    public static boolean matches(int expected, int actual) {
        return expected == actual;
    }
}
