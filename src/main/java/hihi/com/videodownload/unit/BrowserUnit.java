package hihi.com.videodownload.unit;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Download;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Browser helpers: the address box's HTML, the clipboard, file sizes, downloads and clearing the
 * records.
 */
public class BrowserUnit {

    /**
     * Greys out the scheme, so the address box shows the rest of the URL plainly.
     */
    public static String urlWrapper(String url) {
        String scheme = url.substring(0, url.indexOf(':') + 1);
        return "<font color='#9E9E9E'>" + scheme + "</font>" + TextUtils.htmlEncode(url.substring(scheme.length()));
    }

    public static void copyURL(Context context, String url) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, url));
    }

    /**
     * The Content-Length the server gives for the URL; 0 when it gives none or can't be reached.
     * Blocks, so it is called off the main thread.
     */
    public static long getFileSize(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long size = connection.getContentLengthLong();
            connection.disconnect();
            return Math.max(size, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Hands the URL to the download manager, saving into the public Downloads folder, and records
     * the file for the Downloads screen.
     */
    public static void download(Context context, String url, String contentDisposition, String mimeType) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The public Downloads folder, under the root the file provider's external-path names.
        File file = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), name);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

        RecordAction action = new RecordAction(context);
        action.open(true);
        action.addDownload(new Download(name, file.getAbsolutePath()));
        action.close();
    }

    public static void clearHistory(Context context) {
        RecordAction action = new RecordAction(context);
        action.open(true);
        action.clearHistory();
        action.close();
    }

    public static void clearBookmarks(Context context) {
        RecordAction action = new RecordAction(context);
        action.open(true);
        action.clearBookmarks();
        action.close();
    }
}
