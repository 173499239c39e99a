/*
 * Lists candidate video URLs with a checkbox each and tracks which ones are selected for download.
 * The selection starts as a copy of every URL passed in, so all rows begin checked. Ticking or
 * unticking a box adds or removes that row's URLVideo from the selection, and getListDownload
 * hands the selection to the caller. Each row's file size is read in the background through
 * BrowserUnit.getFileSize and shown in MB when it returns. A row tap reports only the adapter
 * position to the listener.
 */
package hihi.com.videodownload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import hihi.com.videodownload.R;
import hihi.com.videodownload.model.URLVideo;
import hihi.com.videodownload.unit.BrowserUnit;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownLoadFileAdapter extends RecyclerView.Adapter<DownLoadFileAdapter.ViewHolder> {

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The shown URLs, kept as the caller's own list object, so changes to it must be followed by a
     * notify call.
     */
    private ArrayList<URLVideo> listUrl;

    /**
     * Selected URLs, kept apart from listUrl so that unticking a row never removes it from the
     * display; contains and remove match entries by URLVideo's equals.
     */
    private ArrayList<URLVideo> listUrlChoose;

    public DownLoadFileAdapter(Context context, ArrayList<URLVideo> arrayList) {
        this.mContext = context;
        this.listUrl = arrayList;
        listUrlChoose = new ArrayList<>();
        // Copying item by item gives a new list that holds the same URLVideo objects, so every row
        // starts selected.
        for (URLVideo urlVideo : arrayList) {
            listUrlChoose.add(urlVideo);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox checkDownloadFile;
        private TextView tvFileSize;
        private TextView tvNameFile;

        public ViewHolder(View itemView, ArrayList<URLVideo> listUrl) {
            super(itemView);
            checkDownloadFile = itemView.findViewById(R.id.check_download_file);
            tvNameFile = itemView.findViewById(R.id.name_file_download);
            tvFileSize = itemView.findViewById(R.id.size_file_download);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the tap lands while a
                // change is pending; the listener receives it as is.
                mOnItemClickListener.setItemClickListener(getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View v = LayoutInflater.from(mContext).inflate(R.layout.item_file_download, null);
        return new ViewHolder(v, listUrl);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The old row's listener is dropped first, so showing whether this row's URL is still in
        // the selection does not fire it.
        holder.checkDownloadFile.setOnCheckedChangeListener(null);
        holder.checkDownloadFile.setChecked(listUrlChoose.contains(listUrl.get(position)));
        // The size is read off the main thread; a result is shown only while the holder still
        // stands at the position it was read for.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                // Runs on a worker thread and uses the position captured at bind time.
                return BrowserUnit.getFileSize(listUrl.get(position).getUrl());
            }

            @Override
            protected void onPostExecute(Long aLong) {
                super.onPostExecute(aLong);
                DecimalFormat df = new DecimalFormat("0.00");
                // 1048576 is 1024 × 1024, so 2621440 bytes gives 2.5, which formats as 2.50MB.
                double sizeAsDouble = aLong / 1048576.0;
                String sizeText = df.format(sizeAsDouble);
                if (holder.getAdapterPosition() == position) {
                    holder.tvFileSize.setText(sizeText + "MB");
                }
            }
        }.execute();


        holder.tvNameFile.setText(listUrl.get(position).getUrl());

        // The listener is set after setChecked, so the check above never fires it.
        holder.checkDownloadFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // remove drops only the first equal entry, and add does not check whether the
                    // entry is already there.
                    listUrlChoose.remove(listUrl.get(position));
                } else {
                    listUrlChoose.add(listUrl.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listUrl.size();
    }

    public interface OnItemClickListener {
        void setItemClickListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ArrayList<URLVideo> getListDownload() {
        // listUrlChoose is set in the constructor, so the caller gets the live selection list
        // itself, and later ticks change what it holds.
        if (listUrlChoose != null) {
            return listUrlChoose;
        } else return new ArrayList<>();
    }

}
