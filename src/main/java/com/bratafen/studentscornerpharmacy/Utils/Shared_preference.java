/*
 * Reads and writes login and session values in the single private preferences file named by
 * AppConstants.SHARED_PREFERENCES, using static setter and getter pairs. Each setter opens an
 * editor, writes one key and calls commit, which writes to disk on the calling thread before
 * returning. String getters return null and Boolean getters return false for a key that has never
 * been written, so callers have to handle those defaults before first login.
 */
package com.bratafen.studentscornerpharmacy.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared_preference {

    /**
     * Stores the user name under the USERNAME key and replaces any earlier value.
     */
    public static void setUserRememberME(Context context, String user) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.USERNAME, user);
        // commit returns whether the write succeeded, and that result is not checked here.
        prefEditor.commit();
    }

    public static final String getUserRememberME(Context context) {
        // Null until setUserRememberME has been called at least once.
        final String pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(AppConstants.USERNAME, null);
        return (pass_shared);
    }

    /**
     * Saves the password under the PASSWORD key in the same file as the user name.
     */
    public static void setPasswordRememberME(Context context, String password) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.PASSWORD, password);
        prefEditor.commit();
    }

    public static final String getPasswordRememberME(Context context) {
        final String pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(AppConstants.PASSWORD, null);

        return (pass_shared);
    }

    /**
     * putBoolean takes a primitive, so a null savelogin is unboxed and throws
     * NullPointerException; callers must pass TRUE or FALSE.
     */
    public static void setCheckRememberME(Context context, Boolean savelogin) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(AppConstants.SAVELOGIN, savelogin);
        prefEditor.commit();
    }

    /**
     * Defaults to false, so a fresh install behaves as if remember-me was never chosen.
     */
    public static final Boolean getCheckRememberME(Context context) {
        final Boolean pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(AppConstants.SAVELOGIN, false);
        return (pass_shared);
    }
    /**
     * Same null rule as the other Boolean setters: the value is unboxed for putBoolean.
     */
    public static void setCheckDatabase(Context context, Boolean check) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(AppConstants.DATABASECHECK, check);
        prefEditor.commit();
    }

    /**
     * False both when the flag was cleared and when it was never written; the two cases cannot be
     * told apart.
     */
    public static final Boolean getCheckDatabase(Context context) {
        final Boolean pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(AppConstants.DATABASECHECK, false);
        return (pass_shared);
    }
    /**
     * Stores the academic-calendar flag under ACADEMICCHECK; null must not be passed, since the
     * value is unboxed.
     */
    public static void setCheckAcademicCalendar(Context context, Boolean check) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(AppConstants.ACADEMICCHECK, check);
        prefEditor.commit();
    }

    /**
     * Defaults to false when the flag has never been saved.
     */
    public static final Boolean getCheckAcademicCalendar(Context context) {
        final Boolean pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(AppConstants.ACADEMICCHECK, false);
        return (pass_shared);
    }
    /**
     * Despite the parameter name, the value is stored under the CLASSID key.
     */
    public static void setClassID(Context context, String user) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.CLASSID, user);
        prefEditor.commit();
    }

    /**
     * Null until setClassID has run.
     */
    public static final String getClassID(Context context) {
        final String pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(AppConstants.CLASSID, null);
        return (pass_shared);
    }
    /**
     * Stores the whole profile as one string under PROFILEDATA, so any structure in it is up to
     * the caller that builds and parses it.
     */
    public static void setProfileData(Context context, String user) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.PROFILEDATA, user);
        prefEditor.commit();
    }

    /**
     * Null until setProfileData has run.
     */
    public static final String getProfileData(Context context) {
        final String pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(AppConstants.PROFILEDATA, null);
        return (pass_shared);
    }
    /**
     * Despite the parameter name, the value is stored under the STUDENTID key.
     */
    public static void setStudID(Context context, String user) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(AppConstants.STUDENTID, user);
        prefEditor.commit();
    }

    /**
     * Null until setStudID has run.
     */
    public static final String getStudID(Context context) {
        final String pass_shared = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(AppConstants.STUDENTID, null);
        return (pass_shared);
    }
}
