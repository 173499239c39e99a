/*
 * Builds the notification that HolderService shows while it runs in the foreground. It shows the
 * app icon and name with the holder text, uses high priority, adds an accent color on API 21 and
 * later, and opens MainActivity when tapped.
 */
package hihi.com.videodownload.unit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import hihi.com.videodownload.R;
import hihi.com.videodownload.activity.MainActivity;

public class NotificationUnit {

    /**
     * Id passed to startForeground, which requires a value other than zero.
     */
    public static final int HOLDER_ID = 415030;

    public static Notification.Builder getHBuilder(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setPriority(Notification.PRIORITY_HIGH);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.notification_content_holder));
        // setColor exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(context.getResources().getColor(R.color.mission));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with no flags means an equal existing PendingIntent for MainActivity is
        // reused as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        builder.setContentIntent(pendingIntent);
        return builder;
    }
}
