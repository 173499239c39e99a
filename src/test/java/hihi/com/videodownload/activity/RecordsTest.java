/*
 * Robolectric tests cover the main activity's bookmarks, browsing history and settings screen.
 * Pages are loaded into its web view, and records are added through the menu, the bookmark icon or
 * RecordAction directly. Results are checked in the bookmark list, in the database through
 * history(), and in the HTML that generated pages load into the web view. Each read helper opens
 * and closes its own RecordAction, and several checks start a new MainActivity to show that
 * records outlast the activity that made them.
 */
package hihi.com.videodownload.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import hihi.com.videodownload.Host;
import hihi.com.videodownload.R;
import hihi.com.videodownload.custom.CustomWebView;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Record;
import hihi.com.videodownload.utils.SharedPreferencesUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Lays the list out before returning, so getChildAt finds rows that match the adapter's
     * current items.
     */
    private static RecyclerView bookmarks(MainActivity activity) {
        return Host.laidOut(activity.findViewById(R.id.recycle_bookmarks));
    }

    /**
     * Opens, reads and closes the database on each call, so the count reflects every record
     * written so far.
     */
    private static ArrayList<Record> history(MainActivity activity) {
        RecordAction action = new RecordAction(activity);
        action.open(false);
        ArrayList<Record> list = action.listHistory();
        action.close();
        return list;
    }

    @Test
    public void addBookmarkTogglesThePageAndATapOpensIt() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        Host.loadPage(web, "https://example.org/one");
        // The first add stores example.org/one and shows the success toast.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_bookmark));
        assertEquals(activity.getString(R.string.toast_add_bookmark_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookmarks(activity).getAdapter().getItemCount());
        Host.loadPage(web, "https://example.org/two");
        // The icon adds the current page, two, making two bookmarks.
        activity.findViewById(R.id.img_add_book_mark).performClick();
        assertEquals(2, bookmarks(activity).getAdapter().getItemCount());
        // the row made before the list changed opens the page it now shows
        bookmarks(activity).getChildAt(0).performClick();
        assertEquals("https://example.org/two", shadowOf(web).getLastLoadedUrl());
        // Pressed again on a page that is already bookmarked, the icon removes it instead, so the
        // count drops back to 1 with the delete toast.
        activity.findViewById(R.id.img_add_book_mark).performClick();
        assertEquals(activity.getString(R.string.toast_delete_bookmark_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookmarks(activity).getAdapter().getItemCount());

        // kept in the database: a new activity lists it on the drawer's Bookmarks page, and a tap opens it
        MainActivity again = Host.startMain();
        // This menu item turns the pager to page 1, where the bookmark list sits.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView list = bookmarks(again);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // Only one remains after the toggle, so the tapped row opens one.
        assertEquals("https://example.org/one", shadowOf(Host.web(again)).getLastLoadedUrl());
    }

    @Test
    public void bookmarksComeNewestFirstAndGeneratedPagesOpenByTitle() {
        MainActivity activity = Host.startMain();
        RecordAction action = new RecordAction(activity);
        // The third argument orders the list, largest first: added as 2, 1, 3, the bookmarks list
        // as 3, 2, 1, so old sits at index 2 even though history was added first.
        action.open(true);
        action.addBookmark(new Record(activity.getString(R.string.history), "data:text/html,history", 2));
        action.addBookmark(new Record("old", "https://example.org/old", 1));
        action.addBookmark(new Record(activity.getString(R.string.home), "data:text/html,home", 3));
        assertEquals("https://example.org/old", action.listBookmarks().get(2).getURL());
        action.close();

        Host.loadPage(Host.web(activity), "https://example.org/page");
        // A bookmark whose title matches the history or home string is not opened by its data:
        // URL; the web view instead loads generated HTML carrying that title.
        activity.clickToBookMark(new Record(activity.getString(R.string.history), "data:text/html,history", 2));
        assertTrue(shadowOf(Host.web(activity)).getLastLoadData().data.contains("<title>" + activity.getString(R.string.history) + "</title>"));
        activity.clickToBookMark(new Record(activity.getString(R.string.home), "data:text/html,home", 3));
        assertTrue(shadowOf(Host.web(activity)).getLastLoadData().data.contains("<title>" + activity.getString(R.string.home) + "</title>"));
    }

    @Test
    public void historyRecordsFinishedPagesWhileOnAndListsThemNewestFirst() {
        MainActivity activity = Host.startMain();
        CustomWebView web = Host.web(activity);
        Host.loadPage(web, "https://example.org/first");
        Host.loadPage(web, "https://example.org/second?a=1&b=2");
        // With history off, the next finished page is not stored, so only first and second are
        // counted.
        SharedPreferencesUtils.setBoolean(SharedPreferencesUtils.KEY_HISTORY, false);
        Host.loadPage(web, "https://example.org/private");
        assertEquals(2, history(activity).size());

        ((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page.contains("<title>" + activity.getString(R.string.history) + "</title>"));
        // The ampersand in the query is escaped as &amp; inside the link, and second comes before
        // first, newest first.
        int second = page.indexOf("<a href=\"https://example.org/second?a=1&amp;b=2\">");
        assertTrue(second > 0 && second < page.indexOf("<a href=\"https://example.org/first\">"));
        // The page loaded while history was off never appears.
        assertFalse(page.contains("private"));
    }

    @Test
    public void settingsShowTheVersionSaveTheSwitchesAndClearAfterConfirmation() {
        MainActivity main = Host.startMain();
        // Loads one page and bookmarks it, giving one history record and one bookmark for the
        // clear buttons to remove.
        Host.loadPage(Host.web(main), "https://example.org/seen");
        main.addToBookMark();
        ((NavigationView) main.findViewById(R.id.nav_view_left)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_android_version)).getText().toString());

        ((Switch) settings.findViewById(R.id.enable_history)).setChecked(false);
        ((Switch) settings.findViewById(R.id.download_auto_detect_video)).setChecked(false);
        // Flipping each switch saves its preference at once, without leaving the screen.
        assertFalse(SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.KEY_HISTORY));
        assertFalse(SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.KEY_AUTO_DETECTH_VIDEO));

        settings.findViewById(R.id.clear_history).performClick();
        // Declining leaves history untouched; only confirming clears it.
        Host.press(DialogAction.NEGATIVE);
        assertEquals(1, history(main).size());
        settings.findViewById(R.id.clear_history).performClick();
        Host.press(DialogAction.POSITIVE);
        assertEquals(0, history(main).size());
        settings.findViewById(R.id.clear_bookmark).performClick();
        Host.press(DialogAction.POSITIVE);
        assertEquals(settings.getString(R.string.setting_clear_success), ShadowToast.getTextOfLatestToast());
        // A fresh activity reads its bookmarks from the database, so an empty list shows the clear
        // was stored.
        assertEquals(0, bookmarks(Host.startMain()).getAdapter().getItemCount());
    }
}
