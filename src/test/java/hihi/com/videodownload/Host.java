package hihi.com.videodownload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hihi.com.videodownload.activity.MainActivity;
import hihi.com.videodownload.custom.CustomWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: starts MainActivity as Android does, and calls a web view's clients
 * the way the WebView does for one page.
 */
public class Host {

    public static MainActivity startMain(Intent intent) {
        // Android's runtime sets this property; Robolectric does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static MainActivity startMain() {
        return startMain(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CustomWebView web(Activity activity) {
        return (CustomWebView) ((ViewGroup) activity.findViewById(R.id.content_view)).getChildAt(0);
    }

    public static void loadPage(CustomWebView web, String url) {
        web.loadUrl(url);
        web.getWebViewClient().onPageStarted(web, url, null);
        web.getWebChromeClient().onProgressChanged(web, 100);
        web.getWebViewClient().onPageFinished(web, url);
        idle();
    }

    /**
     * Lays a list out as a screen would, so that its rows are bound.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        return list;
    }

    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }
}
