/* Stand-in for a zip library's archive, read with java.util.zip. */
package g2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import k2.ZipException;
import m2.k_2;
import o2.FileHeader;
import o2.ZipModel;

public class a_2 {

    public final File file;
    public ZipModel c_4;

    public a_2(File file) {
        this.file = file;
    }

    /* Reads the archive's entries into c_4. */
    public void e() throws IOException {
        c_4 = new ZipModel();
        c_4.centralDirectory = new ZipModel.CentralDirectory();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                FileHeader header = new FileHeader();
                header.fileName = entries.nextElement().getName();
                c_4.centralDirectory.fileHeaders.add(header);
            }
        }
    }

    /* Opens an entry; closing the stream closes the archive. */
    public k_2 c(FileHeader header) throws IOException {
        if (header == null) {
            throw new ZipException("FileHeader is null, cannot get InputStream");
        }
        ZipFile zip = new ZipFile(file);
        return new k_2(zip.getInputStream(zip.getEntry(header.fileName)), zip);
    }
}
