/* Stand-in for a view animation listener. */
package d0;

import android.view.View;

public interface ViewAnimatorListener {

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
