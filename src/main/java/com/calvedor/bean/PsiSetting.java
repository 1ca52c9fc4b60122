/*
 * Static getter and setter pairs for user settings, kept in the same default SharedPreferences
 * file as PsiParser's station cache, so setting keys must differ from the station ids. Each getter
 * returns a fixed default until its setter has run: the 3-hour type, alerts on, an update
 * frequency of 6 and an alert level of 70. The setters use apply, unlike the cache, which
 * PsiParser writes with commit.
 */
package com.calvedor.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility for PSI data storage and retrieval of setting value using shared preferences
 */
public class PsiSetting {

    /* ********************************************************************
     * Set and get value for PSI type setting
     */
    public static String getPsiType(Context context) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns TYPE_PSI_3H when no type has been saved.
        return sharedPreferences.getString(PsiConst.PSI_TYPE, PsiConst.TYPE_PSI_3H);
    }

    public static void setPsiType(Context context, String type) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PsiConst.PSI_TYPE, type);
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // getter sees the new value right away.
        editor.apply();
    }

    /* ********************************************************************
     * Check if notification is needed
     */
    public static boolean isAlertOn(Context context) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);

        // Alerts count as on until setAlert stores false.
        return sharedPreferences.getBoolean(PsiConst.NOTIFY_ON, true);
    }

    public static void setAlert(Context context, boolean notify) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(PsiConst.NOTIFY_ON, notify);
        // The stored boolean is what isAlertOn returns from then on.
        editor.apply();
    }

    /* ********************************************************************
     * Update freq of the service
     */
    public static int getUpdateFreq(Context context) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 6 when nothing has been stored; the key must hold an int, as setUpdateFreq
        // writes.
        return sharedPreferences.getInt(PsiConst.UPDATE_FREQ, 6);
    }

    public static void setUpdateFreq(Context context, int hr) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(PsiConst.UPDATE_FREQ, hr);
        // The value is stored as given.
        editor.apply();
    }

    /* ********************************************************************
     * Value for alert
     */
    public static int getAlertLevel(Context context) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 70 when nothing has been stored; the key must hold an int, as setAlertLevel
        // writes.
        return sharedPreferences.getInt(PsiConst.ALERT_LEVEL, 70);
    }

    public static void setAlertLevel(Context context, int level) {
        final SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(PsiConst.ALERT_LEVEL, level);
        // The value is stored as given.
        editor.apply();
    }
}
