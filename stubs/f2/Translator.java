/* Stand-in for an online translation service, which can't be had here: it hands the text back. */
package f2;

public class Translator {

    /**
     * The language argument is ignored and the text comes back unchanged, whereas the service
     * would return it translated into that language.
     */
    public static String translate(String text, String language) {
        return text;
    }
}
