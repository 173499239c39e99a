/*
 * Shows the list of downloaded files and lets the user open or delete each one. The adapter
 * reports taps through its listener. Opening builds a view intent whose MIME type is guessed from
 * the file extension and whose content URI comes from the file provider. Deleting asks for
 * confirmation, then removes the file and its database record and refreshes the list.
 */
package hihi.com.videodownload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import hihi.com.videodownload.R;
import hihi.com.videodownload.adapter.DownloadAdapter;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Download;

import java.io.File;

public class DownLoadActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private DownloadAdapter downloadAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the Up arrow, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setTitle(R.string.activity_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_down_load);
        downloadAdapter = new DownloadAdapter(this);
        downloadAdapter.setOnItemClickListener(new DownloadAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(Download download) {
                // Only the text from the last dot onward is passed in, so for a path ending in
                // "a.mp4" the substring is ".mp4" and the extension becomes "mp4"; a path with no
                // dot is passed whole and has no extension.
                String extension = MimeTypeMap.getFileExtensionFromUrl(download.getFilePath().substring(Math.max(0, download.getFilePath().lastIndexOf("."))));
                String mimetype  = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                File file = new File(download.getFilePath());
                // An unknown extension falls back to a wildcard type, so any viewer app can still
                // be offered.
                if (mimetype == null){
                    mimetype = "*/*";
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the receiving app open the content URI without needing
                // storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match the provider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(DownLoadActivity.this,"vimax.com.videodownload.provider",file),mimetype);
                startActivity(intent);
            }

            @Override
            public void setDeleteClickListener(final Download download) {
                final MaterialDialog dialogwarning = new MaterialDialog.Builder(DownLoadActivity.this)
                        .title(R.string.dialog_notification)
                        .content(R.string.delete_download)
                        .positiveText(R.string.button_delete)
                        .negativeText(R.string.dialog_button_negative)
                        .contentGravity(GravityEnum.START)
                        .show();

                // Setting a listener on the positive button replaces the dialog's default
                // handling, so dismiss is called explicitly inside it.
                dialogwarning.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogwarning.dismiss();
                        File file = new File(download.getFilePath());
                        // The boolean result of delete is ignored, so the database row is removed
                        // even if the file was already gone.
                        file.delete();
                        // The record action is opened before deleteDownload and closed right
                        // after, within this one click.
                        RecordAction action = new RecordAction(DownLoadActivity.this);
                        action.open(true);
                        action.deleteDownload(download);
                        action.close();
                        Toast.makeText(DownLoadActivity.this,R.string.delete_download_success,Toast.LENGTH_LONG).show();
                        // Asks the adapter to refresh now that the record is gone, so the deleted
                        // entry disappears from the list.
                        downloadAdapter.notifyData();
                    }
                });
            }
        });
        recyclerView = findViewById(R.id.list_video_download);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(downloadAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        // Every menu item is reported as handled, not just Up.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
