/*
 * Reads and writes int values in the app-private preferences file named after the package plus
 * "_preferences".
 */
package mygame.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small int values kept in the app's SharedPreferences.
 */
public class PreUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        // apply writes to disk later, but the next getInt already returns the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
