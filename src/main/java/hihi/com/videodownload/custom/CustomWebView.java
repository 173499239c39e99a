/*
 * Wraps a WebView with JavaScript on and the system's default user agent. It turns the WebView's
 * callbacks into calls on one BrowserController: a page start, each progress step, a finished URL
 * for the address box, a YouTube page, and each loaded resource whose file extension is a video
 * type. While the history preference is on, finished pages with a URL that URLUtil accepts are
 * also written to the history table. setBrowserController must be called before the first load,
 * because every callback calls the controller without a null check.
 */
package hihi.com.videodownload.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.interfaces.BrowserController;
import hihi.com.videodownload.model.Record;
import hihi.com.videodownload.model.URLVideo;
import hihi.com.videodownload.utils.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Web view that reports page starts, progress, finished pages, YouTube pages and the video files
 * a page loads to its BrowserController, and records finished pages in the history.
 */
public class CustomWebView extends WebView {

    /**
     * Compared with the lowercased extension MimeTypeMap reads from the URL path, so "b.WEBM?t=1"
     * gives "webm" and is reported, while "app.js" is not.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "webm", "mkv", "m4v", "mov", "flv");
    private static final String SEARCH_URL = "https://duckduckgo.com/?q=";

    private BrowserController browserController;
    /**
     * True until a page starts; onProgressChanged then sets it from the progress, so it turns true
     * at 100 even before onPageFinished runs.
     */
    private boolean loadFinish = true;

    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUserAgentString(System.getProperty("http.agent"));
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFinish = false;
                browserController.startLoadingPage();
                if (url != null && url.contains("youtube.com")) {
                    browserController.loadLinkYoutube();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadFinish = true;
                browserController.updateInputBox(url);
                if (URLUtil.isValidUrl(url) && SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.KEY_HISTORY)) {
                    // A RecordAction is opened writable and closed for each finished page, so no
                    // database handle is kept between pages.
                    RecordAction action = new RecordAction(getContext());
                    action.open(true);
                    action.addHistory(new Record(view.getTitle(), url, System.currentTimeMillis()));
                    action.close();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.KEY_AUTO_DETECTH_VIDEO)
                        && VIDEO_EXTENSIONS.contains(MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase())) {
                    browserController.videoDownload(new URLVideo(url));
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loadFinish = newProgress >= 100;
                browserController.updateProgress(newProgress);
            }
        });
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    /**
     * Loads a valid URL as it is; any other text is searched for.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(URLUtil.isValidUrl(url) ? url : SEARCH_URL + Uri.encode(url));
    }
}
