/* Stand-in for an HTTP library's string request: a GET of a URL, over HttpURLConnection. */
package t0;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import s0.o_2;

public class h_2 implements Runnable {

    public final String url;
    public final o_2.b_2 listener;
    public final o_2.a_2 errorListener;

    public h_2(String url, o_2.b_2 listener, o_2.a_2 errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /* Fetches the URL and hands the body to the listener, or the failure to the error listener. */
    @Override
    public void run() {
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (Exception error) {
            errorListener.a(error);
            return;
        }
        listener.a(body);
    }
}
