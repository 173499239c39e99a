package hihi.com.videodownload.custom;

import android.content.Context;
import android.view.ContextThemeWrapper;

import hihi.com.videodownload.R;

/**
 * Gives a context without a theme, such as a service, the app's theme, so that a web view can be
 * built on it.
 */
public class NinjaContextWrapper extends ContextThemeWrapper {

    public NinjaContextWrapper(Context context) {
        super(context, R.style.AppTheme);
    }
}
