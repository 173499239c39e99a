/*
 * Settings screen that mirrors two boolean preferences onto switches, shows the app's version
 * name, and offers confirmed clearing of history and bookmarks. onCreate must run initIdView
 * before initView and initActionView, since both use the views it looks up. The switches get their
 * stored state before listeners are attached, so loading them writes nothing back. After that,
 * each toggle is saved immediately under the same key it was read from.
 */
package hihi.com.videodownload.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import hihi.com.videodownload.R;
import hihi.com.videodownload.unit.BrowserUnit;
import hihi.com.videodownload.utils.SharedPreferencesUtils;

public class SettingActivity extends AppCompatActivity {

    private TextView settingAndroidVersion;
    private Switch enableHistory;
    private Switch downloadAutoDetectVideo;
    private LinearLayout clearHistory;
    private LinearLayout clearBookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Up navigation is handled by onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setTitle(R.string.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_setting);

        initIdView();

        initView();

        initActionView();
    }

    /**
     * Looks up every view this screen touches; each field's type must be that of the widget under
     * its id in the layout.
     */
    private void initIdView() {
        settingAndroidVersion = findViewById(R.id.setting_android_version);
        enableHistory = findViewById(R.id.enable_history);
        downloadAutoDetectVideo = findViewById(R.id.download_auto_detect_video);
        clearHistory = findViewById(R.id.clear_history);
        clearBookmark = findViewById(R.id.clear_bookmark);
    }

    private void initView() {
        try {
            // Flag 0 requests only basic package info, which is enough for versionName; if the
            // lookup fails, the label keeps whatever text the layout gave it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            settingAndroidVersion.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The same keys are written in initActionView; a key never written yields whatever default
        // getBoolean applies.
        enableHistory.setChecked(SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.KEY_HISTORY));
        downloadAutoDetectVideo.setChecked(SharedPreferencesUtils.getBoolean(SharedPreferencesUtils.KEY_AUTO_DETECTH_VIDEO));
    }

    private void initActionView() {
        // Each change is written straight to preferences, with no confirmation and no undo.
        enableHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtils.setBoolean(SharedPreferencesUtils.KEY_HISTORY,b);
            }
        });
        downloadAutoDetectVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtils.setBoolean(SharedPreferencesUtils.KEY_AUTO_DETECTH_VIDEO,b);
            }
        });

        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built rather than shown, so the positive button's listener can be
                // installed first; show() is called at the end of this handler.
                final MaterialDialog materialDialog = new MaterialDialog.Builder(SettingActivity.this)
                        .title(R.string.setting_clear_history)
                        .negativeText(R.string.dialog_button_negative)
                        .negativeColor(getResources().getColor(R.color.colorPrimary))
                        .positiveText(R.string.dialog_button_positive)
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .build();

                // Replacing the positive click listener means the dialog no longer dismisses on
                // its own, so dismiss is called after clearing.
                materialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing runs on the UI thread before the toast reports success, and no
                        // result is checked.
                        BrowserUnit.clearHistory(SettingActivity.this);
                        materialDialog.dismiss();
                        Toast.makeText(SettingActivity.this,R.string.setting_clear_success,Toast.LENGTH_LONG).show();
                    }
                });

                materialDialog.show();
            }
        });

        clearBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirm-then-clear flow as for history, but it clears bookmarks.
                final MaterialDialog materialDialog = new MaterialDialog.Builder(SettingActivity.this)
                        .title(R.string.setting_bookmark_clear_history)
                        .negativeText(R.string.dialog_button_negative)
                        .negativeColor(getResources().getColor(R.color.colorPrimary))
                        .positiveText(R.string.dialog_button_positive)
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .build();

                materialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserUnit.clearBookmarks(SettingActivity.this);
                        materialDialog.dismiss();
                        Toast.makeText(SettingActivity.this,R.string.setting_clear_success,Toast.LENGTH_LONG).show();
                    }
                });

                materialDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for any item, so no menu selection reaches the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
