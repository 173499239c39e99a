/*
 * Initializes the shared preferences helper once at process start, before any activity reads
 * settings.
 */
package hihi.com.videodownload;

import android.app.Application;

import hihi.com.videodownload.utils.SharedPreferencesUtils;

public class VideoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.init(this);
    }
}
