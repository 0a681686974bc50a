/* Stand-in for a zip library's entry parameters. */
package o2;

public class EncryptionParams {

    public int aesVersion;
    public int aesKeyStrength;
    public int compressionMethod;
    public int compressionLevel;
    public boolean dataDescriptor;
}
