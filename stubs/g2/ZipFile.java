/* Stand-in for a zip library's archive, read with java.util.zip. */
package g2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import k2.ZipException;
import m2.ZipInputStream;
import o2.FileHeader;
import o2.ZipModel;

/**
 * Lists entry names into zipModel with java.util.zip, keeping only each name and no end records,
 * and reopens the archive for every stream.
 */
public class ZipFile {

    public final File file;
    public ZipModel zipModel;

    public ZipFile(File file) {
        this.file = file;
    }

    /* Reads the archive's entries into zipModel. */
    public void readZipInfo() throws IOException {
        zipModel = new ZipModel();
        zipModel.centralDirectory = new ZipModel.CentralDirectory();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                FileHeader header = new FileHeader();
                header.fileName = entries.nextElement().getName();
                zipModel.centralDirectory.fileHeaders.add(header);
            }
        }
    }

    /* Opens an entry; closing the stream closes the archive. */
    public ZipInputStream getInputStream(FileHeader header) throws IOException {
        if (header == null) {
            throw new ZipException("FileHeader is null, cannot get InputStream");
        }
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file);
        return new ZipInputStream(zip.getInputStream(zip.getEntry(header.fileName)), zip);
    }
}
