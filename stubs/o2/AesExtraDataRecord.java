/* Stand-in for a zip library's AES extra data. */
package o2;

public class AesExtraDataRecord {

    public int aesVersion;
    public int aesKeyStrength;
    public int compressionMethod;
}
