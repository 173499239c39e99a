/*
 * Lists downloaded videos read from the database. Each row shows the name, a thumbnail decoded
 * from the file, the file's last-modified date and its size in MB. The list is read through
 * RecordAction in the constructor and again in notifyData, which then redraws every row. A row tap
 * and a tap on its delete icon share one onClick, and the clicked view's id decides whether
 * setDeleteClickListener or setItemClickListener receives the Download at that position.
 */
package hihi.com.videodownload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hihi.com.videodownload.R;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Download;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    /**
     * Replaced wholesale by notifyData; the click handler reads this field, so taps follow the
     * newest list.
     */
    private ArrayList<Download> downloadArrayList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public DownloadAdapter(Context context) {
        this.mContext = context;
        RecordAction recordAction = new RecordAction(mContext);
        recordAction.open(true);
        downloadArrayList = recordAction.listDownloads();
        recordAction.close();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvDate;
        private TextView tvNameVideo;
        private TextView tvSize;
        private ImageView imgThumVideo;
        private ImageView imgDeleteVideo;
        private ArrayList<Download> downloadArrayList;

        public ViewHolder(View itemView, ArrayList<Download> downloadArrayList) {
            super(itemView);
            this.downloadArrayList = downloadArrayList;
            tvDate = itemView.findViewById(R.id.tv_date_download);
            tvNameVideo = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size_file);
            imgDeleteVideo = itemView.findViewById(R.id.img_delete_video);
            imgThumVideo = itemView.findViewById(R.id.image_thumb_video);
            // One handler serves both views; the icon's own listener takes its taps, so they do
            // not also count as row taps.
            imgDeleteVideo.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (v.getId() == R.id.img_delete_video) {
                    // Qualified with DownloadAdapter.this so the adapter's current list is used,
                    // not the holder's field of the same name, which keeps the list the holder was
                    // built with.
                    mOnItemClickListener.setDeleteClickListener(DownloadAdapter.this.downloadArrayList.get(getAdapterPosition()));
                } else mOnItemClickListener.setItemClickListener(DownloadAdapter.this.downloadArrayList.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View v = LayoutInflater.from(mContext).inflate(R.layout.item_download, null);
        return new ViewHolder(v, downloadArrayList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvNameVideo.setText(downloadArrayList.get(position).getName());
        // The thumbnail is decoded synchronously during binding, which runs on the main thread; a
        // null result leaves the ImageView empty.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(downloadArrayList.get(position).getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        holder.imgThumVideo.setImageBitmap(bitmap);
        File file = new File(downloadArrayList.get(position).getFilePath());
        // For a missing file, lastModified and length both return 0, so the row shows the epoch
        // date and 0.00MB.
        Date lastModified = new Date(file.lastModified());
        // Day first, then month and four-digit year, formatted in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String dateModified = formatter.format(lastModified);
        holder.tvDate.setText(dateModified);
        DecimalFormat df = new DecimalFormat("0.00");
        double sizeAsDouble = convertFileSize(file.length());
        String sizeText = df.format(sizeAsDouble);
        holder.tvSize.setText(sizeText + "MB");
    }

    /**
     * Bytes to mebibytes: 1572864 bytes gives 1.50.
     */
    private static double convertFileSize(long fileSize) {
        return fileSize / (1024.0 * 1024);
    }

    @Override
    public int getItemCount() {
        return downloadArrayList.size();
    }

    public void notifyData() {
        RecordAction recordAction = new RecordAction(mContext);
        recordAction.open(false);
        downloadArrayList = recordAction.listDownloads();
        recordAction.close();
        // Every row is redrawn because the new list may differ entirely from the old one.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void setItemClickListener(Download download);

        /**
         * Called instead of setItemClickListener when the tap was on the delete icon; the adapter
         * removes nothing itself, so the rows change only after notifyData rereads the list.
         */
        void setDeleteClickListener(Download download);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
