/*
 * Shows open tabs as rows, each with its URL string as the title, a favicon loaded by Glide and a
 * close icon. Taps on the row or on the close icon go through one onClick, which reports the
 * position to setItemClickListener or setCloseItem. setListUrl only swaps the list reference, so
 * the rows change only after the caller makes a notify call.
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

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {

    private ArrayList<String> listUrl;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;


    public TabAdapter(Context context, ArrayList<String> listUrl) {
        this.mContext = context;
        // Held by reference, so edits to the caller's list reach the rows after a notify call.
        this.listUrl = listUrl;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitlePage;
        private ImageView imageView;
        private ImageView imageViewClose;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitlePage = itemView.findViewById(R.id.title_page);
            imageView = itemView.findViewById(R.id.image_link);
            imageViewClose = itemView.findViewById(R.id.image_close);
            itemView.setOnClickListener(this);
            imageViewClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The NO_POSITION check drops taps that land while a change is pending; without it the
            // listener would receive -1.
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (v.getId() == R.id.image_close) {
                    // Only the position is reported; removing the entry and notifying the adapter
                    // are left to the listener.
                    mOnItemClickListener.setCloseItem(getAdapterPosition());
                } else
                    mOnItemClickListener.setItemClickListener(getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View v = LayoutInflater.from(mContext).inflate(R.layout.item_tabs, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitlePage.setText(listUrl.get(position));
        Glide.with(mContext).load("https://www.google.com/s2/favicons?domain=" + listUrl.get(position)).into(holder.imageView);
    }


    @Override
    public int getItemCount() {
        return listUrl.size();
    }


    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setCloseItem(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setListUrl(ArrayList<String> listUrl) {
        // No notify call is made here, so getItemCount and binding use the new list only once the
        // caller notifies.
        this.listUrl = listUrl;
    }
}
