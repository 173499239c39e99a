/*
 * Forwards runtime permission results to one registered listener, reporting acceptance or
 * cancellation by request code.
 */
package hihi.com.videodownload.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import hihi.com.videodownload.utils.PermissionUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Only one listener is kept; setting a new one replaces the old, and null means results are
     * dropped silently.
     */
    private PermissionUtils.OnRequestPermissionsResult mOnRequestPermissionsResult;

    public void setOnRequestPermissionsResult(PermissionUtils.OnRequestPermissionsResult mOnRequestPermissionsResult) {
        this.mOnRequestPermissionsResult = mOnRequestPermissionsResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked, and an empty result array, as when the
        // request is interrupted, counts as a cancellation.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mOnRequestPermissionsResult != null)
                mOnRequestPermissionsResult.permissionAccept(requestCode);
        } else {
            if (mOnRequestPermissionsResult != null)
                mOnRequestPermissionsResult.permissionCancel(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
