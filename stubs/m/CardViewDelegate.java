/* Stand-in for the card view's delegate type. */
package m;

public interface CardViewDelegate {
}
