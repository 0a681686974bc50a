/*
 * A ProgressBar with two helpers: one rounds a float to the nearest int and animates to it, the
 * other tints the progress with one color for all states.
 */
package ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/* The connection's progress, out of 100. */
public class ProgressRing extends ProgressBar {

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressWithAnimation(float progress) {
        // For example, 42.5 rounds to 43.
        setProgress(Math.round(progress), true);
    }

    public void setColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
