/*
 * Static wrapper around one private preferences file named by NAME. init must be called with a
 * Context before any other method: the setters silently skip the write without it, and the getters
 * dereference mPref. Each setter ignores a null key and writes synchronously with commit. Each
 * getter, when the key is missing, first saves the default it was given (or its own fixed one) and
 * then reads it back, so the first read of a key also stores that default. Cmd constants are
 * stored under their enum names.
 */
package hihi.com.videodownload.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static final String KEY_AUTO_DETECTH_VIDEO = "KEY_AUTO_DETECTH_VIDEO";
    public static final String KEY_HISTORY = "KEY_HISTORY";

    private static final String NAME = "VIDEO_DOWNLOADER";
    /**
     * Null until init runs, and shared by every method.
     */
    private static SharedPreferences mPref = null;

    public static void init(Context context) {
        mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each constant carries the string that a first read stores; for INIT that is the literal text
     * "null".
     */
    public enum Cmd {
        INIT("null");

        private String mDefault = "null";

        Cmd(String _default) {
            this.mDefault = _default;
        }

        public String getDefault() {
            return this.mDefault;
        }
    }

    public static void set(Cmd cmd, final String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            // An enum's toString returns name() unless overridden, and Cmd does not override it,
            // so the key written here is the one getCmd looks up with name().
            editor.putString(cmd.toString(), value);
            // commit blocks the calling thread until the value is written to disk.
            editor.commit();
        }
    }

    public static String getCmd(Cmd cmd) {
        if (null == mPref || !mPref.contains(cmd.name())) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(cmd.toString(), cmd.getDefault());
            editor.commit();
        }
        // Once the default has been stored, the key is present, so the "null" fallback here
        // applies only if the commit did not take effect.
        return mPref.getString(cmd.toString(), "null");
    }

    public static void setBoolean(String cmd, boolean value) {
        // A null key is ignored rather than passed to the editor.
        if (null == cmd) {
            return;
        }
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(cmd, value);
            editor.commit();
        }
    }

    public static boolean getBoolean(String cmd) {
        // This overload defaults to true. For example, on a fresh install
        // getBoolean(KEY_AUTO_DETECTH_VIDEO) returns true and saves true under that key.
        if (null == mPref || !mPref.contains(cmd)) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(cmd, true);
            editor.commit();
        }
        return mPref.getBoolean(cmd, true);
    }

    public static boolean getBoolean(String cmd, boolean defaul) {
        if (null == mPref || !mPref.contains(cmd)) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(cmd, defaul);
            editor.commit();
        }
        return mPref.getBoolean(cmd, defaul);
    }

    public static void setString(String cmd, String value) {
        if (null == cmd) {
            return;
        }
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(cmd, value);
            editor.commit();
        }
    }

    public static String getString(String cmd) {
        if (null == mPref || !mPref.contains(cmd)) {
            SharedPreferences.Editor editor = mPref.edit();
            // SharedPreferences treats putString with a null value like remove, so for a missing
            // key nothing is stored and the call returns null each time.
            editor.putString(cmd, null);
            editor.commit();
        }
        return mPref.getString(cmd, null);
    }

    public static String getString(String cmd, String defaul) {
        if (null == mPref || !mPref.contains(cmd)) {
            SharedPreferences.Editor editor = mPref.edit();
            // If defaul is null, nothing is stored, for the same reason as in the one-argument
            // getString, and null is returned.
            editor.putString(cmd, defaul);
            editor.commit();
        }
        return mPref.getString(cmd, defaul);
    }

    public static void setInt(String cmd, int value) {
        if (null == cmd) {
            return;
        }
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(cmd, value);
            editor.commit();
        }
    }

    public static int getInt(String cmd, int defaul) {
        // A missing key gets defaul stored. For example, getInt("x", 5) on a fresh file saves 5
        // and returns 5, and later calls return 5 even if they pass a different default.
        if (null == mPref || !mPref.contains(cmd)) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(cmd, defaul);
            editor.commit();
        }
        return mPref.getInt(cmd, defaul);
    }
}
