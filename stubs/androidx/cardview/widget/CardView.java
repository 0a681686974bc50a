/* Stand-in for the AndroidX card view: a FrameLayout whose delegate `a` holds its background. */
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

    public static class a implements CardViewDelegate {

        public Drawable a;
        public CardView this$0;

        public a(CardView cardView, Drawable background) {
            this.this$0 = cardView;
            this.a = background;
        }

        public boolean a() {
            return this$0.preventCornerOverlap;
        }

        /* Sets the room kept around the card's content. */
        public void b(int left, int top, int right, int bottom) {
            this$0.setPadding(left, top, right, bottom);
        }
    }
}
