/* Stand-in for a layout that holds the hint of the text field inside it. */
package i;

public interface HintProvider {

    CharSequence getHint();
}
