/* Stand-in for a zip library's model of an archive: its central directory and end records. */
package o2;

import java.util.ArrayList;
import java.util.List;

public class ZipModel {

    public CentralDirectory centralDirectory;
    public boolean zip64Format;
    public EndRecord endRecord;
    public EndRecord zip64EndRecord;

    public static class CentralDirectory {
        public List<FileHeader> fileHeaders = new ArrayList<>();
    }

    public static class EndRecord {
        /* where the central directory starts */
        public long offset;
    }
}
