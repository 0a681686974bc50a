/* Stand-in for an HTTP library's response types: the listeners that a request hands its answer to. */
package s0;

public class o_2 {

    public interface b_2 {
        void a(Object response);
    }

    public interface a_2 {
        void a(Exception error);
    }
}
