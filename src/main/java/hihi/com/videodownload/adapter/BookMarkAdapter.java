/*
 * Shows the stored bookmarks as rows, each with the page title and a favicon that Glide loads from
 * a favicon service keyed by the bookmark's URL. The list is read from the database through
 * RecordAction when the adapter is built and again on each notifyData call. Each read opens the
 * connection, lists the bookmarks and closes it before the rows change. A tap on a row hands that
 * row's Record to the listener set through setOnItemClickListener, so taps do nothing until a
 * listener is set.
 */
package hihi.com.videodownload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hihi.com.videodownload.R;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Record;

import java.util.ArrayList;

public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkAdapter.ViewHolder> {

    /**
     * Snapshot of the bookmarks, replaced rather than edited by notifyData, so row positions
     * always index into the list read last.
     */
    private ArrayList<Record> listBookMark;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;


    public BookMarkAdapter(Context context) {
        this.mContext = context;
        RecordAction recordAction = new RecordAction(mContext);
        // open comes before listBookmarks and close after it, so the database is held only for
        // this one read.
        recordAction.open(false);
        listBookMark = recordAction.listBookmarks();
        recordAction.close();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitlePage;
        private ImageView imageView;
        private ArrayList<Record> listHistory;

        public ViewHolder(View itemView, ArrayList<Record> listHistory) {
            super(itemView);
            this.listHistory = listHistory;
            tvTitlePage = itemView.findViewById(R.id.title_page);
            imageView = itemView.findViewById(R.id.image_link);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while a change is pending, and get(-1)
            // would throw, so such a tap is dropped.
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Reads the adapter's current field, not the list handed to the holder, so a tap
                // after notifyData reaches the new record at that position.
                mOnItemClickListener.setItemClickListener(listBookMark.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row's root element are not applied; the
        // lint warning about this is suppressed.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(mContext).inflate(R.layout.item_book_mark, null);
        return new ViewHolder(v, listBookMark);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitlePage.setText(listBookMark.get(position).getTitle());
        // Glide loads the icon asynchronously into the recycled ImageView, and a new request for
        // the same view replaces the earlier one.
        Glide.with(mContext).load("https://www.google.com/s2/favicons?domain=" + listBookMark.get(position).getURL()).into(holder.imageView);
    }


    @Override
    public int getItemCount() {
        return listBookMark.size();
    }

    public void notifyData() {
        RecordAction recordAction = new RecordAction(mContext);
        recordAction.open(false);
        listBookMark = recordAction.listBookmarks();
        recordAction.close();
        // notifyDataSetChanged redraws every row, since the fresh list may differ from the old one
        // in length and order.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void setItemClickListener(Record record);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
