/* Stand-in for a zip library's central directory entry. */
package o2;

public class FileHeader {

    public String fileName;
}
