/*
 * Robolectric tests of how the app starts. They cover the splash screen handing over to
 * MainActivity, the storage permission request and both answers to it, and the url extra choosing
 * the first page. They also cover HolderService loading the held record in a foreground service
 * whose notification opens MainActivity, with a shadow swapped in that records each WebView load.
 */
package hihi.com.videodownload;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import hihi.com.videodownload.activity.MainActivity;
import hihi.com.videodownload.activity.SplashActivity;
import hihi.com.videodownload.databasehelper.RecordUnit;
import hihi.com.videodownload.model.Record;
import hihi.com.videodownload.service.HolderService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStartsMainOnceTheAdFailsToLoad() {
        // setup runs create, start and resume; Host.idle then runs the main looper's pending work
        // before the started activity is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storagePermissionGrantedKeepsTheBrowserAndRefusedClosesIt() {
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // Host.startMain is not used here, so neither storage permission is granted and
            // MainActivity must request both.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
            // Both permissions get the same answer; only a refusal leaves the activity finishing.
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
            assertEquals(answer == PackageManager.PERMISSION_DENIED, controller.get().isFinishing());
        }
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // Host.startMain grants both permissions first, so no request is recorded.
        MainActivity activity = Host.startMain();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlExtraOpensThatPage() {
        MainActivity activity = Host.startMain(new Intent().putExtra("url", "https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(Host.web(activity)).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = LoadRecordingWebView.class)
    public void holderServiceLoadsTheHeldPageInTheForeground() {
        // The holder is set before the service is created, because the first start command loads
        // its URL.
        RecordUnit.setHolder(new Record("held", "https://example.org/held", 1));
        // startCommand's arguments are the flags and the start id; the second command below uses
        // id 2.
        ServiceController<HolderService> controller = Robolectric.buildService(HolderService.class).create().startCommand(0, 1);
        assertEquals("https://example.org/held", LoadRecordingWebView.lastUrl);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Kept so the test can check that the second start command destroys the web view the first
        // one made.
        ShadowWebView first = LoadRecordingWebView.last;
        controller.startCommand(0, 2);
        assertTrue(first.wasDestroyCalled());
        // Destroying the service stops the foreground state and destroys the web view the last
        // command loaded.
        controller.destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(LoadRecordingWebView.last.wasDestroyCalled());
    }

    /**
     * Remembers the URL and web view of the last load, as the service's web view is not reachable.
     */
    @Implements(WebView.class)
    public static class LoadRecordingWebView extends ShadowWebView {
        static String lastUrl;
        static LoadRecordingWebView last;

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            lastUrl = url;
            last = this;
        }
    }
}
