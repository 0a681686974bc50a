/*
 * Wraps ZipHelper's shared preferences with typed getters and setters for the mode, the chosen
 * server and the account. The preferences and editor are static, so every instance, and any code
 * that uses ConfigStore.editor directly, shares the ones set by the latest constructor. One
 * instance must be constructed before any static use.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import zip.helpers.ZipHelper;

/* The app's settings, in ZipHelper's preference store. */
public class ConfigStore {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public ConfigStore(Context context) {
        prefs = ZipHelper.getPreferences(context);
        editor = prefs.edit();
    }

    /* the chosen server, as ServerSelectListener stores it */
    public String getServerHost() {
        // Returns an empty string when no server has been stored.
        return prefs.getString(ZipHelper.xorDecode("", ""), "");
    }

    public boolean isUdpMode() {
        return prefs.getBoolean("udpMode", false);
    }

    public void setUdpMode(boolean udpMode) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new mode.
        editor.putBoolean("udpMode", udpMode).apply();
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public boolean useCustomCredentials() {
        return prefs.getBoolean("customCredentials", false);
    }

    /**
     * A single apply stores all three values together.
     */
    public void saveAccount(String username, String password, boolean customCredentials) {
        editor.putString("username", username).putString("password", password)
                .putBoolean("customCredentials", customCredentials).apply();
    }
}
