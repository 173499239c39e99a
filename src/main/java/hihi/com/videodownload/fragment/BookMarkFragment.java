/*
 * Shows a vertical list of bookmarks with an add-bookmark and a desktop-site button, and forwards
 * every tap to the hosting activity through ActionBrowser. onViewCreated builds the adapter and
 * the shared click listener first, then finds the views and attaches the adapter, then wires the
 * listener to the buttons. The listeners read actionBrowser only when tapped, which is after
 * onActivityCreated has set it. update asks the adapter to reload, and does nothing while the view
 * has not been created yet.
 */
package hihi.com.videodownload.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hihi.com.videodownload.R;
import hihi.com.videodownload.activity.MainActivity;
import hihi.com.videodownload.adapter.BookMarkAdapter;
import hihi.com.videodownload.interfaces.ActionBrowser;
import hihi.com.videodownload.model.Record;

public class BookMarkFragment extends Fragment {
    private ActionBrowser actionBrowser;
    private ImageView destopSite, bookMarks, nextList;
    private BookMarkAdapter bookMarkAdapter;
    private RecyclerView recycleBookmarks;
    private View.OnClickListener onClickListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a MainActivity host works here: the cast throws ClassCastException for any other
        // activity, and the assignment means MainActivity implements ActionBrowser.
        actionBrowser = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_mark, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initValue must run first, because initIdView attaches bookMarkAdapter and initActionView
        // attaches onClickListener, and both are created there.
        initValue();
        initIdView(view);
        initActionView();
    }

    private void initValue() {
        bookMarkAdapter = new BookMarkAdapter(getContext());
        bookMarkAdapter.setOnItemClickListener(new BookMarkAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(Record item) {
                // The tapped Record is passed unchanged to the activity, which decides what
                // opening a bookmark means.
                actionBrowser.clickToBookMark(item);
            }
        });

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_add_book_mark:
                        actionBrowser.addToBookMark();
                        // The list is redrawn right after the activity handles the add, so the new
                        // entry appears without waiting for an update call.
                        bookMarkAdapter.notifyDataSetChanged();
                        break;
                    case R.id.img_destop_site:
                        actionBrowser.destopSite();
                        break;

                }
            }
        };
    }

    private void initIdView(View view) {
        destopSite = view.findViewById(R.id.img_destop_site);
        bookMarks = view.findViewById(R.id.img_add_book_mark);
        nextList = view.findViewById(R.id.img_next_list);
        recycleBookmarks = view.findViewById(R.id.recycle_bookmarks);

        LinearLayoutManager linearLayoutManagerBookMark = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleBookmarks.setLayoutManager(linearLayoutManagerBookMark);
        recycleBookmarks.setAdapter(bookMarkAdapter);
    }

    private void initActionView() {
        destopSite.setOnClickListener(onClickListener);
        bookMarks.setOnClickListener(onClickListener);
    }

    /**
     * Lets the activity refresh the list from outside; the null check covers calls made before
     * onViewCreated has built the adapter.
     */
    public void update() {
        if (bookMarkAdapter != null) {
            bookMarkAdapter.notifyData();
        }
    }

}
