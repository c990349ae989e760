/*
 * Reads and writes one saved login as three entries in a private preferences file. load and save
 * use the same file name and keys, so an account passed to save comes back from the next load.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.valletro.android.model.AccountInfo;

/**
 * The remembered login of the enterprise login screen, kept in the "MWinnerE" preferences.
 */
public final class AccountStorage {

    /**
     * Entries that were never saved give an empty user ID and password, and the caller's
     * defaultRemember for the remember flag.
     */
    public static AccountInfo load(Context context, boolean defaultRemember) {
        SharedPreferences sp = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
        AccountInfo account = new AccountInfo();
        account.setUserId(sp.getString("user_id", ""));
        account.setPassword(sp.getString("password", ""));
        account.setRememberUser(sp.getBoolean("remember_user", defaultRemember));
        return account;
    }

    public static void save(Context context, AccountInfo account) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", account.getUserId());
        editor.putString("password", account.getPassword());
        editor.putBoolean("remember_user", account.isRememberUser());
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
