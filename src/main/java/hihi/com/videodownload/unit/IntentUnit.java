package hihi.com.videodownload.unit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hihi.com.videodownload.R;

/**
 * Share and feedback intents, and the activity context MainActivity hands over while it lives.
 */
public class IntentUnit {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private static Context context;

    public static void setContext(Context context) {
        IntentUnit.context = context;
    }

    /**
     * True once the activity has handed its context back on destroy.
     */
    public static boolean isClear() {
        return context == null;
    }

    public static void sentToFriend(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.nav_share_app)));
    }

    public static void feedBack(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.getPackageName())));
    }
}
