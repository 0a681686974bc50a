/* Stand-in for a zip library's parameters of an entry. */
package o2;

public class ZipParameters {

    public int aesVersion;
    public int aesKeyStrength;
    public int compressionMethod;
    public int compressionLevel;
    public boolean dataDescriptor;
}
