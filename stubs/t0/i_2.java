/* Stand-in for an HTTP library's request queue: runs each request on a thread of its own. */
package t0;

import android.content.Context;

public class i_2 {

    public static i_2 a(Context context) {
        return new i_2();
    }

    public void a(h_2 request) {
        new Thread(request).start();
    }
}
