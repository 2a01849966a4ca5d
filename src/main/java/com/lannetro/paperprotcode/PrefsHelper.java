/*
 * Wraps one private SharedPreferences file behind static save and get helpers, and names the keys
 * the screens share through it. Screens pass data to each other this way: the splash screen stores
 * ad unit IDs, the today-task screen stores counts and timer values, and other screens read them
 * back with a default for absent keys. Every save writes synchronously with commit before
 * returning.
 */
package com.lannetro.paperprotcode;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Daily task totals, saved as the raw strings the server sends.
     */
    public static String todayClickKey = "today_click";
    public static String todayImpressionKey = "today_impression";
    public static String todayInstallKey = "today_install";

    /**
     * Remaining counts (total minus completed), saved as decimal strings; the mixed capitalisation
     * is part of each key, so callers must use these constants rather than retyping the text.
     */
    public static String reammingInstallKey = "Reamming_Install";

    public static String reammingClickKey = "reamming_click";
    public static String reammingImpressionKey = "Reamming_Impression";

    /**
     * Login flag, plus the identifiers sent as user_id and unique_id in every server request.
     */
    public static String isLoginKey = "islogin";
    public static String userIdKey = "user_id";
    public static String uniqueIdKey = "unique_id";

    /**
     * Ad unit IDs written from the server's ads response; banner is read by the list screens, and
     * banner2 and banner3 by the task screen.
     */
    public static String bannerIdKey = "banner_id";
    public static String banner2IdKey = "banner2_id";
    public static String banner3IdKey = "banner3_id";
    public static String interstrialIdKey = "interstrial_id";
    public static String fbIdKey = "fb_id";

    public static String mobileNoKey = "mobileno";
    public static String usernameKey = "username";
    public static String proPicUrlKey = "pro_pic_url";

    public static String referralIdKey = "referral_id";
    /**
     * Stored with saveInt, not saveString, so they must be read with getInt; SharedPreferences
     * throws ClassCastException when an int key is read as a string.
     */
    public static String timerKey = "Timer";
    public static String timerImpKey = "Timer_imp";
    public static String curTaskKey = "Cur_task";

    /**
     * commit blocks until the write is stored, and its boolean result is ignored here; each call
     * opens a fresh editor, so writes are not batched.
     */
    public static void saveBoolean(Context context, String key, boolean val) {
        PrefsHelper.getEditor(context).putBoolean(key, val).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return PrefsHelper.getPrefs(context).getBoolean(key, def);
    }

    public static void saveInt(Context context, String key, int val) {
        PrefsHelper.getEditor(context).putInt(key, val).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return PrefsHelper.getPrefs(context).getInt(key, def);
    }

    public static void saveString(Context context, String key, String val) {
        PrefsHelper.getEditor(context).putString(key, val).commit();
    }

    public static String getString(Context context, String key, String def) {
        return PrefsHelper.getPrefs(context).getString(key, def);
    }

    /**
     * Every helper goes through this one file name with MODE_PRIVATE, so all the keys above share
     * one namespace.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("LuckyTime", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return PrefsHelper.getPrefs(context).edit();
    }
}
