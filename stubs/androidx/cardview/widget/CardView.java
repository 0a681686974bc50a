/* Stand-in for the AndroidX card view: a FrameLayout whose delegate holds its background. */
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import m.CardViewDelegate;

public class CardView extends FrameLayout {

    public boolean useCompatPadding;
    public boolean preventCornerOverlap;

    public CardView(Context context) {
        super(context);
    }

    public boolean getUseCompatPadding() {
        return useCompatPadding;
    }

    public static class Delegate implements CardViewDelegate {

        public Drawable cardBackground;
        public CardView cardView;

        public Delegate(CardView cardView, Drawable background) {
            this.cardView = cardView;
            this.cardBackground = background;
        }

        public boolean getPreventCornerOverlap() {
            return cardView.preventCornerOverlap;
        }

        /* Sets the room kept around the card's content. */
        public void setShadowPadding(int left, int top, int right, int bottom) {
            // Sets padding exactly as given, unlike the AndroidX delegate, which also adds the
            // card's content padding.
            cardView.setPadding(left, top, right, bottom);
        }
    }
}
