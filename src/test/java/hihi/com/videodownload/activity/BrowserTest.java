/*
 * Robolectric tests of MainActivity as a browser, driven through its views, menu items and the web
 * view's own clients. They cover the address box and its suggestions, loading progress, found
 * videos, the YouTube message, tabs, navigation buttons, the desktop user agent, copy, share,
 * feedback and the back key. Each test starts from Host.startMain and reads results from the
 * shadows of the current tab's web view, the toasts and the latest dialog. Page loads are
 * simulated by calling the WebViewClient and WebChromeClient directly, since Robolectric fetches
 * no page.
 */
package hihi.com.videodownload.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

import hihi.com.videodownload.Host;
import hihi.com.videodownload.R;
import hihi.com.videodownload.custom.CustomWebView;
import hihi.com.videodownload.utils.SharedPreferencesUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * The desktop user agent the toggle is expected to set, compared as an exact string.
     */
    private static final String DESKTOP = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";

    /**
     * Types the text and fires the Go action as the keyboard would, then returns the last URL the
     * current tab loaded; when the entry loads nothing, that is still the previous URL.
     */
    private static String enter(MainActivity activity, String text) {
        AutoCompleteTextView box = activity.findViewById(R.id.completeTVURL);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        return shadowOf(Host.web(activity)).getLastLoadedUrl();
    }

    /**
     * Rows of a RecyclerView exist only after layout, so each read of the tabs list lays it out
     * again to see the rows bound after the latest change.
     */
    private static RecyclerView list(MainActivity activity, int id) {
        return Host.laidOut(activity.findViewById(id));
    }

    @Test
    public void addressBoxLoadsUrlsSearchesTextAndRefusesEmpty() {
        MainActivity activity = Host.startMain();
        // Surrounding spaces are dropped before the URL is loaded.
        assertEquals("https://example.org/a", enter(activity, " https://example.org/a "));
        assertEquals("https://duckduckgo.com/?q=cat%20videos", enter(activity, "cat videos"));
        // Blank input loads nothing, so the last URL is still the search from the line above, and
        // a toast reports the empty input.
        assertEquals("https://duckduckgo.com/?q=cat%20videos", enter(activity, "  "));
        assertEquals(activity.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionsFromTheAutocompleteReplyArePickedAndLoaded() throws Exception {
        MainActivity activity = Host.startMain();
        // Port 0 lets the system choose a free port, which getAddress reads back for the request
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ac/", exchange -> {
            // The reply is a JSON array of objects whose phrase fields become the suggestions, in
            // order.
            byte[] body = "[{\"phrase\":\"cats\"},{\"phrase\":\"cat videos\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity.CustomAsyntask task = activity.new CustomAsyntask(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/ac/?q=cat");
            // The task's two steps are called directly on the test thread, so the adapter is
            // filled before the asserts without running anything in the background.
            task.onPostExecute(task.doInBackground());
        } finally {
            // Stopped in finally so that a failed request does not leave the port bound.
            server.stop(0);
        }
        AutoCompleteTextView box = activity.findViewById(R.id.completeTVURL);
        assertEquals(2, box.getAdapter().getCount());
        assertEquals("cat videos", box.getAdapter().getItem(1));
        // Choosing the second suggestion goes through the same loading as typed text, so the
        // phrase becomes a search URL.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("https://duckduckgo.com/?q=cat%20videos", shadowOf(Host.web(activity)).getLastLoadedUrl());
    }

    @Test
    public void progressShowsStopWhileLoadingAndReloadOnceFinished() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        ImageView loadPage = activity.findViewById(R.id.load_page);
        ProgressBar bar = activity.findViewById(R.id.main_progress_bar);

        web.loadUrl("https://example.org/page");
        web.getWebViewClient().onPageStarted(web, "https://example.org/page", null);
        // Progress 40 is mid-load: the bar shows, the button shows the clear icon, and clicking it
        // then does not reload.
        web.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.drawable.ic_clear_white_24dp, shadowOf(loadPage.getDrawable()).getCreatedFromResId());
        loadPage.performClick();
        assertEquals(0, shadowOf(web).getReloadInvocations());

        // Progress 100 comes before onPageFinished, in the same order Host.loadPage uses;
        // afterwards the bar is gone and the same button reloads once.
        web.getWebChromeClient().onProgressChanged(web, 100);
        web.getWebViewClient().onPageFinished(web, "https://example.org/page");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(loadPage.getDrawable()).getCreatedFromResId());
        loadPage.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The finished URL reaches both the address box and the tab row's title.
        assertEquals("https://example.org/page", ((TextView) activity.findViewById(R.id.completeTVURL)).getText().toString());
        RecyclerView tabs = list(activity, R.id.recycle_tabs);
        assertEquals("https://example.org/page",
                ((TextView) tabs.getChildAt(0).findViewById(R.id.title_page)).getText().toString());
    }

    @Test
    public void videosAreReportedOnceWhileDetectionIsOnAndClearedByANewPage() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        Host.loadPage(web, "https://example.org/videos");
        // Of these five, the repeated a.mp4 counts once, b.WEBM with its query counts as webm, and
        // the script and the image are not videos, so two are found.
        for (String resource : new String[]{"https://cdn.example.org/a.mp4", "https://cdn.example.org/a.mp4",
                "https://cdn.example.org/b.WEBM?t=1", "https://cdn.example.org/app.js", "https://cdn.example.org/c.png"}) {
            web.getWebViewClient().onLoadResource(web, resource);
        }
        // With detection switched off, the next video URL is not reported, which the count of two
        // below also checks.
        SharedPreferencesUtils.setBoolean(SharedPreferencesUtils.KEY_AUTO_DETECTH_VIDEO, false);
        web.getWebViewClient().onLoadResource(web, "https://cdn.example.org/off.mp4");

        activity.findViewById(R.id.button_download).performClick();
        Host.idle();
        RecyclerView found = Host.dialog().getCustomView().findViewById(R.id.list_file_download);
        assertEquals(2, found.getAdapter().getItemCount());
        Host.press(DialogAction.NEGATIVE);

        // A new page start empties the found list, so the download button's dialog then contains
        // the web_dialog view.
        web.getWebViewClient().onPageStarted(web, "https://example.org/next", null);
        activity.findViewById(R.id.button_download).performClick();
        Host.idle();
        assertNotNull(Host.dialog().getCustomView().findViewById(R.id.web_dialog));
    }

    @Test
    public void youtubePageShowsTheMessageAndGoesBack() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        // Going back needs history, so the shadow is told there is some; the URL only has to
        // contain youtube.com, and m.youtube.com does.
        shadowOf(web).setCanGoBack(true);
        web.getWebViewClient().onPageStarted(web, "https://m.youtube.com/watch?v=1", null);
        Host.idle();
        assertEquals(activity.getString(R.string.dialog_youtube_message), Host.dialog().getContentView().getText().toString());
        // The positive button goes back one page and closes the message.
        Host.press(DialogAction.POSITIVE);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(Host.dialog().isShowing());
    }

    @Test
    public void tabsOpenSwitchAndCloseInEachCase() {
        MainActivity activity = Host.startMain();
        TextView count = activity.findViewById(R.id.tv_total_tabs);
        CustomWebView first = Host.web(activity);
        Host.loadPage(first, "https://example.org/1");

        // One new tab comes from the toolbar button and another from the menu; each new tab
        // becomes the one Host.web returns.
        activity.findViewById(R.id.img_add_tab).performClick();
        CustomWebView second = Host.web(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_tab));
        assertEquals("3", count.getText().toString());
        CustomWebView third = Host.web(activity);
        Host.loadPage(third, "https://example.org/3");
        RecyclerView tabs = list(activity, R.id.recycle_tabs);
        assertEquals(3, tabs.getAdapter().getItemCount());

        // Row 0 is the first tab; clicking it makes that tab current and puts its URL back in the
        // address box.
        tabs.getChildAt(0).performClick();
        assertSame(first, Host.web(activity));
        assertEquals("https://example.org/1", ((TextView) activity.findViewById(R.id.completeTVURL)).getText().toString());

        // another tab: the second; the current one stays
        tabs.getChildAt(1).findViewById(R.id.image_close).performClick();
        // The count drops to 2 and the closed tab's web view is destroyed.
        assertEquals("2", count.getText().toString());
        assertSame(first, Host.web(activity));
        assertTrue(shadowOf(second).wasDestroyCalled());
        // the current, first of several: the next one moves into its place
        list(activity, R.id.recycle_tabs).getChildAt(0).findViewById(R.id.image_close).performClick();
        assertSame(third, Host.web(activity));
        assertTrue(shadowOf(first).wasDestroyCalled());
        // The list is laid out again after each close, so row 0 is now the third tab.
        assertEquals("https://example.org/3", ((TextView) list(activity, R.id.recycle_tabs).getChildAt(0)
                .findViewById(R.id.title_page)).getText().toString());
        // the current and only one: a fresh home tab
        list(activity, R.id.recycle_tabs).getChildAt(0).findViewById(R.id.image_close).performClick();
        assertNotSame(third, Host.web(activity));
        assertTrue(shadowOf(third).wasDestroyCalled());
        // The replacement home tab keeps the count at 1 and takes the home label as its row title.
        assertEquals("1", count.getText().toString());
        assertEquals(activity.getString(R.string.home), ((TextView) list(activity, R.id.recycle_tabs).getChildAt(0)
                .findViewById(R.id.title_page)).getText().toString());
    }

    @Test
    public void backForwardAndHomeButtons() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        // With no history either way, back and forward only show their toasts.
        activity.findViewById(R.id.img_back_page).performClick();
        assertEquals(activity.getString(R.string.toast_back_page), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_next_page).performClick();
        assertEquals(activity.getString(R.string.toast_next_page), ShadowToast.getTextOfLatestToast());
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.img_back_page).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        Host.loadPage(web, "https://example.org/away");
        activity.findViewById(R.id.img_home).performClick();
        // The home button loads the home page as data rather than as a URL, so it is found by its
        // title in the HTML, and the address box is emptied.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<title>" + activity.getString(R.string.home) + "</title>"));
        assertEquals("", ((TextView) activity.findViewById(R.id.completeTVURL)).getText().toString());
    }

    @Test
    public void desktopSiteTogglesTheUserAgentAndReloads() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        web.loadUrl("https://example.org/site");
        // Host.startMain set this property before the web view took it as its agent.
        assertEquals(System.getProperty("http.agent"), web.getSettings().getUserAgentString());
        activity.findViewById(R.id.img_destop_site).performClick();
        assertEquals(DESKTOP, web.getSettings().getUserAgentString());
        // After the switch, the page's URL is still the last one loaded.
        assertEquals("https://example.org/site", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.img_destop_site).performClick();
        assertEquals(System.getProperty("http.agent"), web.getSettings().getUserAgentString());
    }

    @Test
    public void copyPutsTheAddressOnTheClipboard() {
        MainActivity activity = Host.startMain();
        Host.loadPage(Host.web(activity), "https://example.org/copy");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareAndFeedbackStartTheirIntents() {
        MainActivity activity = Host.startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view_left);
        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        // Sharing wraps an ACTION_SEND in a chooser, and its text ends with the store URL's id
        // parameter set to the package name.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=hihi.com.videodownload"));

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertTrue(feedback.getDataString().endsWith("id=hihi.com.videodownload"));
    }

    @Test
    public void backClosesADrawerThenGoesBackThenLeaves() {
        MainActivity activity = Host.startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        CustomWebView web = Host.web(activity);
        // The drawer opens without animation while the web view has history, so the first back
        // press could do either.
        drawer.openDrawer(GravityCompat.END, false);
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawer's slide, which the next frame would finish
        Host.idle();
        // The first back press closed the drawer and did not go back.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With the drawer closed and no history left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
