/*
 * Runs a tabbed web browser in one screen. Every open tab is a CustomWebView in listTabWebViews,
 * and its label sits at the same index in listUrl. The field webView is the tab shown in
 * contentView, and the tab and bookmark fragments in the end drawer mirror these lists. The
 * address bar loads typed text, and while that text is not a valid URL it fetches suggestions from
 * the DuckDuckGo autocomplete service on a background task. Video links reported by the current
 * page collect in urlVideoDownload, are cleared when a new page starts loading, and are offered
 * for download from the download button's dialog.
 */
package hihi.com.videodownload.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hihi.com.videodownload.R;
import hihi.com.videodownload.adapter.DownLoadFileAdapter;
import hihi.com.videodownload.adapter.SectionsPagerAdapter;
import hihi.com.videodownload.custom.CustomWebView;
import hihi.com.videodownload.custom.PageView;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.fragment.BookMarkFragment;
import hihi.com.videodownload.fragment.TabFragment;
import hihi.com.videodownload.interfaces.ActionBrowser;
import hihi.com.videodownload.interfaces.BrowserController;
import hihi.com.videodownload.model.Record;
import hihi.com.videodownload.model.URLVideo;
import hihi.com.videodownload.unit.BrowserUnit;
import hihi.com.videodownload.unit.IntentUnit;
import hihi.com.videodownload.unit.ViewUnit;
import hihi.com.videodownload.utils.PermissionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the callbacks of every tab's WebView, because each tab created here is given this
 * activity through setBrowserController. It also carries out tab, navigation and bookmark actions.
 * Each such method acts on whichever tab is current in webView when it is called.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, BrowserController, ActionBrowser {

    // Khai báo
    private CustomWebView webView;
    /**
     * Address bar: typed text is loaded directly, and its dropdown lists the search suggestions
     * held in customSearch.
     */
    private AutoCompleteTextView completeTVURL;
    private RelativeLayout totalTabs;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Titles of the two pager pages. The order matters, because the bookmark menu actions select
     * page index 1 to show Bookmarks.
     */
    private String[] tabs = {"Tabs", "Bookmarks"};
    private TabFragment tabFragment;
    private BookMarkFragment bookMarkFragment;
    private ProgressBar progressBar;
    private ImageView imgLoadPage;
    private FrameLayout contentView;
    private TextView tvTotalTabs;
    private Toolbar toolbar;
    private LinearLayout btnDownLoadVideo;
    private DrawerLayout drawer;
    private NavigationView navViewLeft;
    private ArrayAdapter customSearchAdapter;
    /**
     * Duration of the progress bar animations. It stays 0 until initValue reads the platform's
     * short animation time.
     */
    private int shortAnimTime = 0;

    /**
     * Every open tab in display order. After initIdView, webView is one of these, and
     * indexOf(webView) gives the index used to relabel the current tab in listUrl.
     */
    private ArrayList<CustomWebView> listTabWebViews = new ArrayList<>();
    /**
     * One label per tab, at the same index as its WebView in listTabWebViews: a page URL or the
     * home/history string. Every add, remove or set must mirror the tab list and be followed by
     * tabFragment.update.
     */
    private ArrayList<String> listUrl = new ArrayList<>();
    /**
     * Videos reported by the page in the current tab, with no duplicates (see checkExist). Emptied
     * by startLoadingPage.
     */
    private ArrayList<URLVideo> urlVideoDownload = new ArrayList<>();
    /**
     * Suggestion phrases shown under the address bar. A successful reply replaces this list with a
     * new one, and the item click indexes into it.
     */
    private ArrayList<String> customSearch = new ArrayList<>();
    /**
     * One listener for the reload/stop icon, the tab counter and the download button, dispatching
     * on the view id.
     */
    private View.OnClickListener onClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // request permission
        PermissionUtils.requestStoragePermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                22, new PermissionUtils.OnRequestPermissionsResult() {
                    @Override
                    public void permissionAccept(int requestCode) {
                    }

                    @Override
                    public void permissionCancel(int requestCode) {
                        MainActivity.this.finish();
                    }
                });

        // The order matters: initValue creates webView and the shared click listener that
        // initIdView and initActionView then use.
        initValue();
        initIdView();
        initView();
        initActionView();

        // An optional "url" extra opens that page on launch. It is loaded after initIdView has put
        // the home page in the first tab, so it replaces that page.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("url") != null) {
            webView.loadUrl(getIntent().getExtras().getString("url"));
        }
    }

    // Khởi tạo giá trị
    private void initValue() {
        // Khởi tạo WebView
        webView = new CustomWebView(this);
        // The activity becomes this first tab's controller, so its page events reach the
        // BrowserController methods below.
        webView.setBrowserController(this);
        ViewUnit.bound(this, webView);

        // Read once here so every progress animation uses the platform's short duration.
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // These instances are the ones handed to the pager adapter in initIdView, and the ones
        // later refreshed through update.
        tabFragment = new TabFragment();
        bookMarkFragment = new BookMarkFragment();

        // set click listener view
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // One icon serves as both stop and reload. It stops a page still loading and
                    // reloads a finished one, and updateRefresh switches its image to match.
                    case R.id.load_page:
                        if (webView.isLoadFinish()) {
                            webView.reload();
                        } else {
                            webView.stopLoading();
                        }
                        break;
                    case R.id.total_tabs:
                        // The end drawer holds the Tabs/Bookmarks pager.
                        drawer.openDrawer(GravityCompat.END);
                        break;
                    case R.id.button_download:
                        // No video was reported for this page. The dialog offers a deep-scan
                        // button that leads to the report dialog instead of a file list.
                        if (urlVideoDownload.size() == 0) {
                            final MaterialDialog materialDialog = new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.dialog_notification)
                                    .neutralText(R.string.button_deep_scan)
                                    .neutralColor(MainActivity.this.getResources().getColor(R.color.colorPrimary))
                                    .positiveText(R.string.close)
                                    .positiveColor(MainActivity.this.getResources().getColor(R.color.colorPrimary))
                                    .customView(R.layout.dialog_not_file_download, false)
                                    .build();
                            ((WebView) materialDialog.findViewById(R.id.web_dialog))
                                    .loadData(MainActivity.this.getResources()
                                                    .getString(R.string.download_alert_not_detect_message_should_deep_scan),
                                            "text/html; charset=utf-8",
                                            "UTF-8");
                            materialDialog.getActionButton(DialogAction.POSITIVE)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            materialDialog.dismiss();
                                        }
                                    });
                            // The report dialog is opened before this one is dismissed, so the two
                            // briefly overlap.
                            materialDialog.getActionButton(DialogAction.NEUTRAL).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showDialogReport();
                                    materialDialog.dismiss();
                                }
                            });
                            materialDialog.show();
                        } else {
                            final MaterialDialog materialDialog = new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.dialog_notification)
                                    .negativeText(R.string.close)
                                    .negativeColor(MainActivity.this.getResources().getColor(R.color.colorPrimary))
                                    .positiveText(R.string.button_download)
                                    .positiveColor(MainActivity.this.getResources().getColor(R.color.colorPrimary))
                                    .customView(R.layout.dialog_list_file_download, false)
                                    .build();
                            RecyclerView recyclerView = (RecyclerView) materialDialog.findViewById(R.id.list_file_download);
                            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                            // The adapter is given the live urlVideoDownload list, and the user's
                            // choice is read back through getListDownload.
                            final DownLoadFileAdapter downLoadFileAdapter = new DownLoadFileAdapter(MainActivity.this, urlVideoDownload);
                            recyclerView.setAdapter(downLoadFileAdapter);
                            materialDialog.getActionButton(DialogAction.POSITIVE)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Dismissed first, so the dialog closes even when the
                                            // selection turns out empty and only a toast is shown.
                                            materialDialog.dismiss();
                                            ArrayList<URLVideo> listDownload = downLoadFileAdapter.getListDownload();
                                            if (listDownload.size() == 0) {
                                                Toast.makeText(MainActivity.this, R.string.download_empty, Toast.LENGTH_LONG).show();
                                            } else {
                                                for (URLVideo urlVideo : listDownload) {
                                                    BrowserUnit.download(MainActivity.this, urlVideo.getUrl(), urlVideo.getUrl(), "video/*");
                                                }
                                            }
                                        }
                                    });
                            materialDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // Ánh xạ view
    private void initIdView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu button to the start drawer, and syncState makes the
        // icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        contentView = findViewById(R.id.content_view);
        progressBar = findViewById(R.id.main_progress_bar);
        imgLoadPage = findViewById(R.id.load_page);
        totalTabs = findViewById(R.id.total_tabs);
        tvTotalTabs = findViewById(R.id.tv_total_tabs);
        completeTVURL = findViewById(R.id.completeTVURL);

        navViewLeft = findViewById(R.id.nav_view_left);
        navViewLeft.setNavigationItemSelectedListener(this);

        mViewPager = findViewById(R.id.viewPager);
        // The pager shows the two fragments created in initValue, titled from the tabs array.
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), tabs, tabFragment, bookMarkFragment));
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        btnDownLoadVideo = findViewById(R.id.button_download);

        // Sets up the first tab. It shows the built-in home page, is labelled with the home
        // string, counts as one tab, and becomes the only child of contentView.
        webView.loadData(PageView.HomePage(this), "text/html; charset=utf-8", "UTF-8");
        listTabWebViews.add(webView);
        listUrl.add(getResources().getString(R.string.home));
        tabFragment.update(listUrl);
        tvTotalTabs.setText("" + listTabWebViews.size());
        contentView.removeAllViews();
        contentView.addView(webView);

        // Starts with the empty customSearch list. Later replies swap in a new adapter rather than
        // editing this one.
        customSearchAdapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, customSearch);
        completeTVURL.setText(null);
        completeTVURL.setAdapter(customSearchAdapter);
        completeTVURL.setDropDownBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
    }

    // Khởi tạo view cần thiết
    private void initView() {

    }

    // Khởi tạo sự kiện cho view
    private void initActionView() {
        // The keyboard is hidden on any editor action. Empty input shows a toast and returns true,
        // marking the action handled. Otherwise the trimmed text goes straight to loadUrl with no
        // scheme added, and false is returned.
        completeTVURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                ViewUnit.hideSoftInput(MainActivity.this, completeTVURL);
                String trim = completeTVURL.getText().toString().trim();
                if (trim.isEmpty()) {
                    Toast.makeText(MainActivity.this, R.string.toast_input_empty, Toast.LENGTH_LONG).show();
                } else {
                    webView.loadUrl(trim);
                    return false;
                }
                return true;
            }
        });

        totalTabs.setOnClickListener(onClickListener);
        imgLoadPage.setOnClickListener(onClickListener);
        btnDownLoadVideo.setOnClickListener(onClickListener);

        completeTVURL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Suggestions are fetched only while the text is not a valid URL. The text is
                // encoded for the query string, with spaces as '+'. Each keystroke starts a new
                // task, and a late reply can overwrite the suggestions from a newer one.
                if (!URLUtil.isValidUrl(charSequence.toString())) {
                    // Spaces are kept by Uri.encode and then turned into '+'. For example, typing
                    // "cat videos" gives the query q=cat+videos, while other reserved characters
                    // are percent-encoded.
                    String urlJSon = "https://duckduckgo.com/ac/?q=" + Uri.encode(charSequence.toString(), " ").replace(" ", "+");
                    new CustomAsyntask(urlJSon).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Picking a suggestion loads the phrase itself in the current tab. The index i counts into
        // customSearch, the list behind the current adapter.
        completeTVURL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                webView.loadUrl(customSearch.get(i));
            }
        });
    }

    /**
     * Dialog shown after the deep-scan step. Close and report both just dismiss it, and the
     * deep-scan button dismisses it and builds this same dialog again.
     */
    private void showDialogReport() {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_notification)
                .neutralText(R.string.button_deep_scan)
                .neutralColor(this.getResources().getColor(R.color.colorPrimary))
                .negativeText(R.string.button_report)
                .negativeColor(this.getResources().getColor(R.color.colorPrimary))
                .positiveText(R.string.close)
                .positiveColor(this.getResources().getColor(R.color.colorPrimary))
                .customView(R.layout.dialog_not_file_download, false)
                .build();
        ((WebView) materialDialog.findViewById(R.id.web_dialog))
                .loadData(this.getResources()
                                .getString(R.string.download_alert_not_detect_message_should_report),
                        "text/html; charset=utf-8",
                        "UTF-8");
        materialDialog.getActionButton(DialogAction.POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog.getActionButton(DialogAction.NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                showDialogReport();
            }
        });
        materialDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first (start, then end), then steps back in the current tab's
        // history, and only when none of these applies leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The keyboard is hidden for every menu item, including ones handled by the superclass.
        ViewUnit.hideSoftInput(this, completeTVURL);
        if (id == R.id.action_new_tab) {
            newTab();
            return true;
        } else if (id == R.id.action_download) {
            startActivity(new Intent(MainActivity.this, DownLoadActivity.class));
            return true;
        } else if (id == R.id.action_history) {
            // History is shown inside the current tab, so only that tab's label changes, found
            // through indexOf(webView).
            webView.loadData(PageView.HistoryPage(this), "text/html; charset=utf-8", "UTF-8");
            listUrl.set(listTabWebViews.indexOf(webView), getResources().getString(R.string.history));
            tabFragment.update(listUrl);
            return true;
        } else if (id == R.id.action_copy) {
            // Copies what the address bar shows, which may be a wrapped URL or typed text, not
            // necessarily the page's real URL.
            BrowserUnit.copyURL(this, completeTVURL.getText().toString().trim());
            return true;
        } else if (id == R.id.action_bookmark) {
            // Page 1 is Bookmarks by the order of the tabs array. It is selected before the drawer
            // opens.
            tabLayout.getTabAt(1).select();
            drawer.openDrawer(GravityCompat.END);
            return true;
        } else if (id == R.id.action_add_bookmark) {
            addToBookMark();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors several of the options-menu actions. The start drawer is closed for every item and
     * the selection is always reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        ViewUnit.hideSoftInput(this, completeTVURL);
        if (id == R.id.nav_video_download) {
            startActivity(new Intent(MainActivity.this, DownLoadActivity.class));
        } else if (id == R.id.nav_bookmark) {
            tabLayout.getTabAt(1).select();
            drawer.openDrawer(GravityCompat.END);
        } else if (id == R.id.nav_history) {
            webView.loadData(PageView.HistoryPage(this), "text/html; charset=utf-8", "UTF-8");
            listUrl.set(listTabWebViews.indexOf(webView), getResources().getString(R.string.history));
            tabFragment.update(listUrl);
        } else if (id == R.id.nav_setting) {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        } else if (id == R.id.nav_share_app) {
            // send intent share to app
            IntentUnit.sentToFriend(this);
        } else if (id == R.id.nav_feedback) {
            IntentUnit.feedBack(this);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void updateInputBox(String title) {
        // A valid URL becomes the tab's label and is shown in the address bar as formatted HTML
        // from urlWrapper. Anything else, such as a built-in page, relabels the tab as home and
        // clears the bar. Either way the tab list is refreshed and the bar loses focus, so it is
        // not left in editing mode.
        if (URLUtil.isValidUrl(title)) {
            listUrl.set(listTabWebViews.indexOf(webView), title);
            if (title != null) {
                completeTVURL.setText(Html.fromHtml(BrowserUnit.urlWrapper(title)), TextView.BufferType.SPANNABLE);
            } else {
                completeTVURL.setText(null);
            }
        } else {
            listUrl.set(listTabWebViews.indexOf(webView), getResources().getString(R.string.home));
            completeTVURL.setText(null);
        }
        tabFragment.update(listUrl);
        completeTVURL.clearFocus();
    }

    @Override
    public void updateProgress(int progress) {
        // A rise animates from the bar's current value. A drop, as when a new page starts,
        // restarts the animation from 0. For example, with the bar at 80 and a report of 10, it
        // animates 0 to 10. An equal value starts no animation.
        if (progress > progressBar.getProgress()) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress);
            animation.setDuration(shortAnimTime);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else if (progress < progressBar.getProgress()) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
            animation.setDuration(shortAnimTime);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }

        // Below 100 the bar is shown and the icon becomes stop. At 100 the bar is hidden and the
        // icon becomes reload. Each call also hides the keyboard through updateRefresh.
        if (progress < 100) {
            updateRefresh(true);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            updateRefresh(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void videoDownload(URLVideo url) {
        // Reported videos are kept once each, so the download dialog lists each video a single
        // time even if the page reports it again.
        if (!checkExist(urlVideoDownload, url)) {
            urlVideoDownload.add(url);
        }
    }

    @Override
    public void loadLinkYoutube() {
        // Shown when a YouTube link is reported. Its button stops or reloads the tab, then goes
        // back a page and closes the dialog.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_notification)
                .content(R.string.dialog_youtube_message)
                .positiveText(R.string.dialog_button_positive)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .build();
        materialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.isLoadFinish()) {
                    webView.reload();
                } else {
                    webView.stopLoading();
                }
                webView.goBack();
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    @Override
    public void startLoadingPage() {
        // A page starting to load empties the video list, so the download dialog shows only videos
        // from the page now loading.
        urlVideoDownload.clear();
    }

    /**
     * true shows the stop icon while loading and false shows the reload icon. Both use the same
     * tint.
     */
    private void updateRefresh(boolean update) {
        ViewUnit.hideSoftInput(this, completeTVURL);
        if (update) {
            imgLoadPage.setImageDrawable(ViewUnit.getDrawable(MainActivity.this, R.drawable.ic_clear_white_24dp));
            imgLoadPage.setColorFilter(ContextCompat.getColor(this, R.color.greyishBrown));
        } else {
            imgLoadPage.setImageDrawable(ViewUnit.getDrawable(MainActivity.this, R.drawable.ic_refresh_white_24dp));
            imgLoadPage.setColorFilter(ContextCompat.getColor(this, R.color.greyishBrown));
        }
    }

    /**
     * indexOf compares with URLVideo's equals, so whether two reports count as the same video
     * depends on that method.
     */
    private boolean checkExist(ArrayList<URLVideo> list, URLVideo url) {
        if (list.indexOf(url) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Back and forward act on the current tab only, with a toast when its history has no page in
     * that direction.
     */
    @Override
    public void backPage() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Toast.makeText(this, R.string.toast_back_page, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void nextPage() {
        if (webView.canGoForward()) {
            webView.goForward();
        } else {
            Toast.makeText(this, R.string.toast_next_page, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void gotoHome() {
        // Loads the home page into the current tab and relabels it, without adding a new history
        // step of its own.
        webView.loadData(PageView.HomePage(this), "text/html; charset=utf-8", "UTF-8");
        listUrl.set(listTabWebViews.indexOf(webView), getResources().getString(R.string.home));
        completeTVURL.setText(null);
        tabFragment.update(listUrl);
        drawer.closeDrawer(GravityCompat.END);
    }

    @Override
    public void newTab() {
        // The new tab is added at the end of both lists before it becomes webView, so its index
        // and label line up. For example, with 2 tabs it gets index 2, listUrl[2] is home, and the
        // counter shows 3.
        CustomWebView clone = new CustomWebView(this);
        clone.setBrowserController(this);
        clone.loadData(PageView.HomePage(this), "text/html; charset=utf-8", "UTF-8");
        ViewUnit.bound(this, clone);
        listTabWebViews.add(clone);
        listUrl.add(getResources().getString(R.string.home));
        completeTVURL.setText(null);
        tabFragment.update(listUrl);
        tvTotalTabs.setText("" + listTabWebViews.size());
        webView = clone;
        contentView.removeAllViews();
        contentView.addView(webView);
        drawer.closeDrawer(GravityCompat.END);
    }

    @Override
    public void gotoTab(int id) {
        // id indexes listTabWebViews. The address bar is set only when the tab's URL is valid, so
        // on a built-in page it keeps its previous text.
        webView = listTabWebViews.get(id);
        if (URLUtil.isValidUrl(webView.getUrl())) {
            completeTVURL.setText(webView.getUrl());
        }
        contentView.removeAllViews();
        contentView.addView(webView);
        drawer.closeDrawer(GravityCompat.END);
    }

    @Override
    public void closeTab(int id) {
        // Closing the shown tab needs a replacement on screen, while closing any other tab only
        // shrinks the lists. For example, with tabs [A, B, C] and C shown, closing A (id 0)
        // removes index 0 from both lists and C stays current.
        if (listTabWebViews.indexOf(webView) == id) { // id tab == id view
            // The closed tab's WebView is destroyed once it is off the screen.
            CustomWebView closedWebView = webView;
            // The last tab is never left empty: it is swapped for a fresh home-page tab, so both
            // lists keep exactly one entry.
            if (listTabWebViews.size() == 1) {
                listTabWebViews.remove(webView);
                webView = new CustomWebView(this);
                webView.setBrowserController(this);
                listTabWebViews.add(webView);
                listUrl.remove(0);
                listUrl.add(getResources().getString(R.string.home));
                webView.loadData(PageView.HomePage(this), "text/html; charset=utf-8", "UTF-8");

                tabFragment.update(listUrl);
                tvTotalTabs.setText("" + listTabWebViews.size());
                contentView.removeAllViews();
                contentView.addView(webView);
                completeTVURL.setText(webView.getUrl());
            } else {
                listTabWebViews.remove(webView);
                // switch to the previous tab, or to the new first tab when the first one was closed
                webView = listTabWebViews.get(id > 0 ? id - 1 : 0);
                listUrl.remove(id);
                tabFragment.update(listUrl);
                tvTotalTabs.setText("" + listTabWebViews.size());
                contentView.removeAllViews();
                contentView.addView(webView);
                completeTVURL.setText(webView.getUrl());
            }
            closedWebView.destroy();
        } else { // closing a tab other than the current one
            // remove returns the removed WebView, so it is destroyed in the same step. The shown
            // tab is left as it is.
            listTabWebViews.remove(id).destroy();
            listUrl.remove(id);
            tabFragment.update(listUrl);
            tvTotalTabs.setText("" + listTabWebViews.size());
        }
    }

    @Override
    public void destopSite() {
        // Toggles between the device's default agent from the http.agent property and a fixed
        // desktop Chrome string, reloading each time. Switching to desktop reloads the original
        // URL, and switching back reloads the current URL. An agent that matches neither is left
        // unchanged.
        if (webView.getSettings().getUserAgentString().equals(System.getProperty("http.agent"))) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            webView.loadUrl(webView.getOriginalUrl());
        } else if (webView.getSettings().getUserAgentString().equals("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")) {
            webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
            webView.loadUrl(webView.getUrl());
        }
    }

    @Override
    public void addToBookMark() {
        // Acts as a toggle for the current page's URL. An existing bookmark is deleted, and
        // otherwise one is added with the title and the current time. The record store is opened
        // before and closed after, and the bookmark fragment is then refreshed.
        String title = webView.getTitle();
        String url = webView.getUrl();

        RecordAction action = new RecordAction(this);
        action.open(true);

        if (action.checkBookmark(url)) {
            action.deleteBookmark(url);
            Toast.makeText(this, R.string.toast_delete_bookmark_successful, Toast.LENGTH_LONG).show();
        } else {
            action.addBookmark(new Record(title, url, System.currentTimeMillis()));
            Toast.makeText(this, R.string.toast_add_bookmark_successful, Toast.LENGTH_LONG).show();
        }

        action.close();

        // update bookmark
        bookMarkFragment.update();
    }

    @Override
    public void clickToBookMark(Record record) {
        drawer.closeDrawer(GravityCompat.END);
        // Built-in pages have no valid URL, so their records are matched by title against the home
        // and history strings to load the page again. A record with an invalid URL and any other
        // title only closes the drawer.
        if (!URLUtil.isValidUrl(record.getURL())) {
            if (getResources().getString(R.string.home).equals(record.getTitle())) {
                webView.loadData(PageView.HomePage(this), "text/html; charset=utf-8", "UTF-8");
                listUrl.set(listTabWebViews.indexOf(webView), getResources().getString(R.string.home));
                completeTVURL.setText(null);
            } else if (getResources().getString(R.string.history).equals(record.getTitle())) {
                webView.loadData(PageView.HistoryPage(this), "text/html; charset=utf-8", "UTF-8");
                listUrl.set(listTabWebViews.indexOf(webView), getResources().getString(R.string.history));
                completeTVURL.setText(null);
            }
        } else {
            webView.loadUrl(record.getURL());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IntentUnit is given this activity on pause and on resume, and is cleared on destroy.
        IntentUnit.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentUnit.setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUnit.setContext(null);
    }

    /**
     * Inner class, so onPostExecute can replace the activity's suggestion list and adapter on the
     * UI thread.
     */
    class CustomAsyntask extends AsyncTask<Void, Void, String> {

        String urlJSon = "";

        public CustomAsyntask(String urlJSon) {
            this.urlJSon = urlJSon;
        }

        /**
         * Sends the request and returns the whole body as text, with a newline after each line.
         * Any status other than 200 is raised as an IOException, and that or a malformed URL makes
         * the result null.
         */
        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder output = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlJSon);
                conn = (HttpURLConnection)
                        url.openConnection();
                if (conn.getResponseCode() != 200) {
                    throw new IOException(conn.getResponseMessage());
                }

                // Buffer the result into a string
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    output.append(line + "\n");
                }
                rd.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Also on a failed status or read, so the connection and its stream are released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return output.toString();
        }

        /**
         * Expects a JSON array of objects that each have a "phrase" field. For example,
         * [{"phrase":"cat videos"},{"phrase":"cat memes"}] gives two suggestions. A JSONException
         * skips the adapter swap, so the dropdown keeps showing the previous adapter.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // request failed, keep the previous suggestions
            if (result == null) {
                return;
            }
            try {
                JSONArray root = new JSONArray(result);
                customSearch = new ArrayList<String>();
                for (int i = 0; i < root.length(); i++) {
                    JSONObject json = root.getJSONObject(i);
                    customSearch.add(json.getString("phrase"));
                }
                // A new adapter is set because customSearch now refers to a different list from
                // the one the old adapter was built on.
                customSearchAdapter = new ArrayAdapter(MainActivity.this, R.layout.support_simple_spinner_dropdown_item, customSearch);
                completeTVURL.setAdapter(customSearchAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
