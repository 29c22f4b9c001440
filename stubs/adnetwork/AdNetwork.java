package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the ad network; ad services are not rebuilt here. Every non-empty ad id is filled,
 * and an ad is shown as a plain dialog naming its id, with a button to tap the ad and one to close
 * it; dismissing the dialog is the close.
 */
public class AdNetwork {
    public static boolean personalized = true;

    public static boolean load(String adId) {
        return !TextUtils.isEmpty(adId);
    }

    public static AlertDialog show(Activity activity, String adId, DialogInterface.OnShowListener shown,
                                   DialogInterface.OnClickListener tapped, DialogInterface.OnDismissListener closed) {
        Log.i("AdNetwork", "show " + adId);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("广告")
                .setMessage(adId)
                .setPositiveButton("查看", tapped)
                .setNegativeButton("关闭", null)
                .setOnDismissListener(closed)
                .create();
        dialog.setOnShowListener(shown);
        dialog.show();
        return dialog;
    }

    public static void setPersonalized(boolean flag) {
        personalized = flag;
    }
}
