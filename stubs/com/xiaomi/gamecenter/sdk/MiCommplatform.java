package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Xiaomi's game-center sign-in service, which can't be had here. Sign-in fails until
 * the user has agreed, then gives this install one account id, made once. Accounts are not
 * real-name verified unless a test's own call says so; player info is kept per account.
 */
public class MiCommplatform {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_AGREED = -1;
    public static final int CODE_NOT_VERIFIED = -2;
    private static MiCommplatform instance;
    private boolean agreed;
    private boolean verified;
    private final Map<String, String> playerInfo = new HashMap<>();

    public interface LoginCallback {
        void onResult(int code, String accountIdOrMsg);
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i("MiCommplatform", "onUserAgreed");
        agreed = true;
    }

    public void login(Activity activity, LoginCallback callback) {
        if (!agreed) {
            callback.onResult(CODE_NOT_AGREED, "the user has not agreed to the privacy policy");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("mi_account", Context.MODE_PRIVATE);
        String accountId = prefs.getString("accountId", null);
        if (accountId == null) {
            // The id here is a random UUID kept in this app's SharedPreferences, not an id issued
            // by Xiaomi's sign-in service. It lasts as long as the app's data does.
            accountId = UUID.randomUUID().toString();
            prefs.edit().putString("accountId", accountId).apply();
        }
        callback.onResult(CODE_OK, accountId);
    }

    /** Only a test's own call sets an account verified. */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getRealNameState(String accountId) {
        return verified ? CODE_OK : CODE_NOT_VERIFIED;
    }

    public void submitPlayerInfo(String accountId, String info) {
        playerInfo.put(accountId, info);
    }

    public String getPlayerInfo(String accountId) {
        return playerInfo.get(accountId);
    }
}
