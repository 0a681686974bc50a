/*
 * Loads the app's JSON config for subclasses. readConfig reads an entry from an archive in the
 * files directory when that archive exists, and otherwise uses a built-in encoded string. Either
 * text goes through ProtectorRegistry.decode before it is parsed. readConfigArray builds on
 * readConfig and pulls one array out of the result. Both swallow every exception and return null
 * instead, so callers must check for null. The class also offers a short toast helper and a
 * part-by-part version comparison.
 */
package app.vpn.ui;

import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

import zip.helpers.ZipHelper;
import util.ProtectorRegistry;

public abstract class ConfigBaseActivity extends base.BaseActivity {

    /**
     * Reads the config entry from the archive in the files directory when it exists, otherwise
     * decodes the built-in config. Returns null on any failure.
     */
    public JSONObject readConfig() {

        JSONObject config = null;

        File file = new File(getFilesDir(), ZipHelper.xorDecode("", ""));
        try {

            if (file.exists()) {

                g2.ZipFile zipFile = new g2.ZipFile(file);

                String fileName = ZipHelper.xorDecode("", "");
                // This check throws into the outer catch, so an empty entry name gives a null
                // config.
                if (!a.StringUtils.isNotEmpty(fileName)) {
                    throw new k2.ZipException("input file name is emtpy or null, cannot get FileHeader");
                }
                zipFile.readZipInfo();
                o2.ZipModel zipModel = zipFile.zipModel;

                // The entry header is looked up only when the archive model and its central
                // directory are present; otherwise null is passed.
                m2.ZipInputStream inputStream = zipFile.getInputStream(zipModel != null && zipModel.centralDirectory != null
                        ? ZipHelper.findFileHeader(zipModel, fileName) : null);

                StringBuilder contentBuilder = new StringBuilder();
                // Read errors are swallowed here, so whatever was read still goes on to decoding
                // and parsing, and a parse failure lands in the outer catch.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                    int count;
                    char[] buff = new char[1024];
                    while ((count = br.read(buff, 0, buff.length)) > 0) {
                        contentBuilder.append(buff, 0, count);
                    }
                } catch (Exception ignored) {
                }

                String sConfig = contentBuilder.toString();
                sConfig = ProtectorRegistry.decode(sConfig);

                config = new JSONObject(sConfig);
            } else {
                String sConfig = ProtectorRegistry.decode(ZipHelper.xorDecode("", ""));
                config = new JSONObject(sConfig);
            }
        } catch (Exception ignored) {
        }

        return config;
    }

    public JSONArray readConfigArray() {

        JSONArray configArray = null;

        try {

            JSONObject config = readConfig();
            // If readConfig returned null, this call throws and the catch leaves the result null.
            configArray = config.getJSONArray(ZipHelper.xorDecode("", ""));
        } catch (Exception ignored) {
        }

        return configArray;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Compares two versions part by part as integers.
     *
     * @return true when currentVer is higher than releaseVer; with equal leading parts the version
     *         with more parts is the higher one
     */
    public boolean isVersionNewer(String currentVer, String releaseVer) {
        String[] cur = currentVer.split(ZipHelper.xorDecode("", ""));
        String[] rel = releaseVer.split(ZipHelper.xorDecode("", ""));
        int i;
        // skip the leading parts that are equal
        for (i = 0; i < cur.length && i < rel.length && cur[i].equals(rel[i]); i++) {
        }
        // Example: parts [1, 2, 10] against [1, 2, 9] stop at index 2 and compare 10 with 9 as
        // integers, giving true; a part that is not a number throws NumberFormatException to the
        // caller.
        if (i < cur.length && i < rel.length) {
            return Integer.signum(Integer.valueOf(cur[i]).compareTo(Integer.valueOf(rel[i]))) > 0;
        }
        // All shared parts are equal here, so only the part counts decide: [1, 2] against [1, 2,
        // 0] gives 2 - 3, which is negative, so false; equal counts also give false.
        return Integer.signum(cur.length - rel.length) > 0;
    }
}
