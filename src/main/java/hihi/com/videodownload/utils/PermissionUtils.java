package hihi.com.videodownload.utils;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import hihi.com.videodownload.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Asks for runtime permissions; the answer reaches the listener through BaseActivity.
 */
public class PermissionUtils {

    public interface OnRequestPermissionsResult {
        void permissionAccept(int requestCode);

        void permissionCancel(int requestCode);
    }

    /**
     * Asks only for the permissions not yet granted; when all are granted already, the listener
     * hears permissionAccept at once.
     */
    public static void requestStoragePermission(BaseActivity activity, String[] permissions, int requestCode,
                                                OnRequestPermissionsResult listener) {
        activity.setOnRequestPermissionsResult(listener);
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.permissionAccept(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
