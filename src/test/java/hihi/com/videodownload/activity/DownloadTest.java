/*
 * Robolectric tests drive the video download flow end to end against a local HTTP server that
 * serveVideos starts fresh before each test. The server answers by path with a body of zeros of
 * fixed length, so the sizes shown in the dialog and on the downloads screen can be checked as
 * exact numbers. openDownloadDialog feeds two video links to the web view and waits for their
 * sizes; the tests then tick boxes, confirm, and check the download requests, the database rows
 * read through downloads(), and the intents started to open a file. The helpers build URLs from
 * base, so they need serveVideos to have run first.
 */
package hihi.com.videodownload.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import hihi.com.videodownload.Host;
import hihi.com.videodownload.R;
import hihi.com.videodownload.custom.CustomWebView;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Download;
import hihi.com.videodownload.unit.BrowserUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private HttpServer server;
    private String base;

    @Before
    public void serveVideos() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one; the real
        // port is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only two paths have bodies: /a.mp4 gets 524288 bytes and /b.mp4 gets 1048576; every
            // other path, such as /page.html or /stream, gets 0.
            int size = path.equals("/a.mp4") ? 524288 : path.equals("/b.mp4") ? 1048576 : 0;
            // a size of 0 is sent chunked, with no Content-Length
            exchange.sendResponseHeaders(200, size);
            // The body is all zeros; only its length matters to the tests.
            exchange.getResponseBody().write(new byte[size]);
            exchange.close();
        });
        server.start();
        // Built from the bound port, so every URL the tests use points at this server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the provider keeps the roots it read first, which lie in an earlier test's folder
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it must be made accessible before get(null)
        // can read it.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once; the next test gets a new server from serveVideos.
        server.stop(0);
    }

    /**
     * Returns the dialog's list once the second row's size is shown, or after about four seconds
     * (200 waits of 20 ms) if it never is; callers then assert on the sizes, so a timeout shows up
     * as an empty size text.
     */
    private RecyclerView openDownloadDialog(MainActivity activity) throws InterruptedException {
        CustomWebView web = Host.web(activity);
        Host.loadPage(web, base + "/page.html");
        // Reporting a.mp4 then b.mp4 as loaded resources makes them rows 0 and 1 of the dialog.
        web.getWebViewClient().onLoadResource(web, base + "/a.mp4");
        web.getWebViewClient().onLoadResource(web, base + "/b.mp4");
        activity.findViewById(R.id.button_download).performClick();
        Host.idle();
        RecyclerView list = Host.laidOut(Host.dialog().getCustomView().findViewById(R.id.list_file_download));
        // The last row's size is polled because it can still be empty when the dialog first shows.
        TextView lastSize = list.getChildAt(1).findViewById(R.id.size_file_download);
        for (int i = 0; i < 200 && lastSize.getText().length() == 0; i++) {
            Thread.sleep(20);
            Host.idle();
        }
        return list;
    }

    /**
     * Opens the database, reads the stored downloads and closes it again, so each call sees the
     * rows as they are at that moment.
     */
    private static ArrayList<Download> downloads(Context context) {
        RecordAction action = new RecordAction(context);
        action.open(false);
        ArrayList<Download> list = action.listDownloads();
        action.close();
        return list;
    }

    @Test
    public void tickedVideosAreSizedDownloadedAndListedThenOpenedAndDeleted() throws Exception {
        MainActivity activity = Host.startMain();
        RecyclerView list = openDownloadDialog(activity);
        assertEquals(base + "/a.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.name_file_download)).getText().toString());
        // 524288 bytes is half of 1048576, shown with two decimals as 0.50MB; b.mp4's 1048576
        // bytes shows as 1.00MB.
        assertEquals("0.50MB", ((TextView) list.getChildAt(0).findViewById(R.id.size_file_download)).getText().toString());
        assertEquals("1.00MB", ((TextView) list.getChildAt(1).findViewById(R.id.size_file_download)).getText().toString());
        // Both boxes start ticked, so confirming asks for both videos.
        Host.press(DialogAction.POSITIVE);

        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, manager.getRequestCount());
        ArrayList<Download> recorded = downloads(activity);
        // b.mp4, the second link, comes first in the stored list.
        assertEquals("b.mp4", recorded.get(0).getName());
        File b = new File(recorded.get(0).getFilePath());
        assertEquals("Download", b.getParentFile().getName());
        for (int id = 0; id < 2; id++) {
            // the download manager's part: the files where the requests point
            File target = new File(shadowOf(manager.getRequest(id)).getDestination().getPath());
            target.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(target)) {
                // b.mp4 is written as 1572864 bytes, not the 1048576 the server sent, so the
                // 1.50MB checked below must come from the file on disk.
                out.write(new byte[target.getName().equals("a.mp4") ? 524288 : 1572864]);
            }
        }

        // The menu item starts the downloads screen; the screen is built here from the intent it
        // started.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        DownLoadActivity screen = Robolectric.buildActivity(DownLoadActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rows = Host.laidOut(screen.findViewById(R.id.list_video_download));
        assertEquals("b.mp4", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.50MB", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_size_file)).getText().toString());
        // The date column is the file's last-modified time in dd/MM/yyyy form.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(b.lastModified())),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_date_download)).getText().toString());

        // Registers the mp4 type so the intent that opens b.mp4 can carry video/mp4.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("video/mp4", open.getType());
        // The file is handed over as a content URI rather than a file path, which is why
        // serveVideos clears the provider's cached roots.
        assertEquals("content://vimax.com.videodownload.provider/downloads/b.mp4", open.getDataString());

        rows.getChildAt(0).findViewById(R.id.img_delete_video).performClick();
        // Confirming the delete removes both the file and its record, leaving only a.mp4.
        Host.press(DialogAction.POSITIVE);
        assertFalse(b.exists());
        assertEquals(1, downloads(screen).size());
        // Laid out again so that row 0 is now the remaining a.mp4.
        Host.laidOut(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("a.mp4", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("content://vimax.com.videodownload.provider/downloads/a.mp4", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void noVideoFoundShowsTheNoticeAndDeepScanTheReport() {
        MainActivity activity = Host.startMain();
        activity.findViewById(R.id.button_download).performClick();
        Host.idle();
        Host.press(DialogAction.NEUTRAL);
        assertNotNull(Host.dialog().getActionButton(DialogAction.NEGATIVE));
        assertEquals(activity.getString(R.string.button_report), Host.dialog().getActionButton(DialogAction.NEGATIVE).getText().toString());
        Host.press(DialogAction.POSITIVE);
        assertFalse(Host.dialog().isShowing());
    }

    @Test
    public void everyBoxUntickedDownloadsNothing() throws Exception {
        MainActivity activity = Host.startMain();
        RecyclerView list = openDownloadDialog(activity);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_download_file)).setChecked(false);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.check_download_file)).setChecked(false);
        // rows bound again show the boxes as left
        list.getAdapter().notifyDataSetChanged();
        Host.laidOut(list);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check_download_file)).isChecked());
        Host.press(DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.download_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads(activity).size());
    }

    @Test
    public void aDownloadWithoutExtensionOpensAsAnyType() {
        RecordAction action = new RecordAction(RuntimeEnvironment.getApplication());
        action.open(true);
        action.addDownload(new Download("clip", new File(Environment.getExternalStorageDirectory(), "Download/clip").getPath()));
        action.close();
        DownLoadActivity screen = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        Host.laidOut(screen.findViewById(R.id.list_video_download)).getChildAt(0).performClick();
        assertEquals("*/*", shadowOf(screen).getNextStartedActivity().getType());
    }

    @Test
    public void fileSizeIsZeroWithoutContentLengthOrServer() throws Exception {
        assertEquals(1048576, BrowserUnit.getFileSize(base + "/b.mp4"));
        assertEquals(0, BrowserUnit.getFileSize(base + "/stream"));
        // Stopping the server makes the next request fail, and that failure must also give 0
        // rather than throw.
        server.stop(0);
        assertEquals(0, BrowserUnit.getFileSize(base + "/a.mp4"));
    }
}
