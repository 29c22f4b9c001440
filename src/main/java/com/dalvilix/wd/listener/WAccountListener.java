/*
 * Four single-method callbacks, one per account call of WdSDKProxy, which reports its own
 * refusals, such as not being signed in, with code -1.
 */
package com.dalvilix.wd.listener;

/**
 * Results of the account calls: code 0 is success, msg carries the account id or the reason.
 */
public interface WAccountListener {
    interface LoginListener {
        void onLogin(int code, String msg);
    }

    interface VerifiedListener {
        void onVerified(int code, String msg);
    }

    interface LogoutListener {
        void onLogout(int code, String msg);
    }

    interface SendInfoListener {
        void onSendInfo(int code, String msg);
    }
}
