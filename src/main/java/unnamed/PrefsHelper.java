package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The content service's own preferences (CONTENT_URL: the content server's address, DATA_PATH: where the
 * downloaded media lives).
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "eureka_prefs";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit() writes before returning, so a read right after sees the value; its success flag
        // is dropped.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString2(Context context, String key, String defaultValue) {
        // Gives defaultValue when the key was never saved.
        return getPreferences(context).getString(key, defaultValue);
    }
}
