/*
 * Process-wide store for the signed-in user, kept in one private SharedPreferences file.
 * getInstance creates the single instance lazily. userLogin writes all five user fields, and
 * isLoggedIn and getUser read them back. The application context is held statically, so the
 * instance can outlive any activity.
 */
package com.melvinia.www.rnpatel;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "rnpatelsharedpref";
    private static final String KEY_ID = "keyid";
    private static final String KEY_FIRST_NAME = "keyfirstname";
    private static final String KEY_LAST_NAME = "keylastname";
    private static final String KEY_PHONE = "keyphone";
    private static final String KEY_TYPE = "keytype";

    /**
     * Once set it is never replaced within this class, so the context given to any later
     * getInstance call is ignored.
     */
    private static SharedPrefManager mInstance;
    private static Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    // Fragments and activities call this before they are attached (with a null or an unattached
    // context), so the instance keeps the context it was first made with.
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            // Holding the application context rather than the caller's keeps the static field from
            // retaining an activity.
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void userLogin(User user) {
        SharedPreferences.Editor editor = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_ID, user.getF_Id());
        editor.putString(KEY_FIRST_NAME, user.getFirst_Name());
        editor.putString(KEY_LAST_NAME, user.getLast_Name());
        editor.putString(KEY_PHONE, user.getPhone_No());
        editor.putString(KEY_TYPE, user.getType());
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // isLoggedIn call right after this already sees the new phone.
        editor.apply();
    }

    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Only the phone decides; storing a null phone removes the key, so such a user counts as
        // signed out.
        return sharedPreferences.getString(KEY_PHONE, null) != null;
    }

    public User getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // With nothing saved, this returns a User with id -1 and null strings rather than null.
        return new User(
                sharedPreferences.getInt(KEY_ID, -1),
                sharedPreferences.getString(KEY_FIRST_NAME, null),
                sharedPreferences.getString(KEY_LAST_NAME, null),
                sharedPreferences.getString(KEY_PHONE, null),
                sharedPreferences.getString(KEY_TYPE, null)
        );
    }
}
