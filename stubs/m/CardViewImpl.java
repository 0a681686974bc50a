/* Stand-in for the card view's implementation type. */
package m;

public interface CardViewImpl {
}
