/*
 * Loads the holder record's URL in its own CustomWebView while running as a foreground service,
 * with a notification that opens MainActivity. Each start destroys the previous web view and
 * builds a fresh one that reports to this service. onDestroy destroys the view, calls
 * IntentUnit.isClear and removes the foreground notification.
 */
package hihi.com.videodownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hihi.com.videodownload.custom.CustomWebView;
import hihi.com.videodownload.custom.NinjaContextWrapper;
import hihi.com.videodownload.databasehelper.RecordUnit;
import hihi.com.videodownload.interfaces.BrowserController;
import hihi.com.videodownload.model.URLVideo;
import hihi.com.videodownload.unit.IntentUnit;
import hihi.com.videodownload.unit.NotificationUnit;
import hihi.com.videodownload.unit.ViewUnit;

public class HolderService extends Service implements BrowserController {
    private CustomWebView web;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces the web view of the one before, which is destroyed.
        if (web != null) {
            web.destroy();
        }
        web = new CustomWebView(new NinjaContextWrapper(this));
        web.setBrowserController(this);
        ViewUnit.bound(this, web);
        // The holder record is read fresh on every start, so RecordUnit must have a holder set
        // before the service is started, or getURL has nothing to be called on.
        web.loadUrl(RecordUnit.getHolder().getURL());
        updateNotification();
        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onStartCommand again, possibly with a null intent; the intent is never read, so that has
        // no effect here.
        return START_STICKY;
    }

    @Override
    public void loadLinkYoutube() {

    }

    @Override
    public void startLoadingPage() {

    }

    @Override
    public void updateInputBox(String url) {

    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void videoDownload(URLVideo urlVideo) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: returning null gives bindService clients no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        if (web != null) {
            web.destroy();
        }
        IntentUnit.isClear();
        // Passing true also removes the notification that updateNotification posted.
        stopForeground(true);
        super.onDestroy();
    }

    private void updateNotification() {
        // Reusing the same HOLDER_ID on every start replaces the notification rather than adding a
        // second one.
        startForeground(NotificationUnit.HOLDER_ID, NotificationUnit.getHBuilder(this).build());
    }

}
