/* Stand-in for the card view's background: a solid rounded rectangle, inset within its bounds under compat padding. */
package m;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CardBackground extends Drawable {

    public float radius;
    public float inset;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF card = new RectF();

    public CardBackground(int color, float radius, float inset) {
        paint.setColor(color);
        this.radius = radius;
        this.inset = inset;
    }

    /* Fits the card into the given bounds, or into the current ones when null. */
    public void updateBounds(Rect bounds) {
        Rect outer = bounds != null ? bounds : getBounds();
        float room = useCompatPadding ? inset : 0;
        card.set(outer.left + room, outer.top + room, outer.right - room, outer.bottom - room);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(card, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
