/*
 * Shows the open tabs' URLs in a vertical list with back, home, forward and new-tab buttons, and
 * forwards each tap and each row's select or close to the hosting activity as ActionBrowser.
 * onViewCreated creates the adapter from the current list and the shared listener, then binds the
 * views and attaches both, in that order. The activity pushes new tab lists through update; a list
 * pushed before the view exists is kept and given to the adapter when initValue runs.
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
import hihi.com.videodownload.adapter.TabAdapter;
import hihi.com.videodownload.interfaces.ActionBrowser;

import java.util.ArrayList;

public class TabFragment extends Fragment {
    private ActionBrowser actionBrowser;
    private ImageView backPage, home, nextPage, addTab;
    private TabAdapter tabAdapter;
    private RecyclerView recycleTabs;
    private View.OnClickListener onClickListener;
    /**
     * Starts as an empty list rather than null, so an adapter built before any update still gets a
     * list to draw.
     */
    private ArrayList<String> listUrlCurrent = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a MainActivity host works: the cast throws ClassCastException for any other
        // activity.
        actionBrowser = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initIdView attaches tabAdapter and initActionView attaches
        // onClickListener, and both are created in initValue.
        initValue();
        initIdView(view);
        initActionView();
    }

    private void initValue() {
        // The adapter is handed the list object held at this moment; update hands it any later
        // one.
        tabAdapter = new TabAdapter(getContext(), listUrlCurrent);
        tabAdapter.setOnItemClickListener(new TabAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int position) {
                // The row index reported by the adapter goes to the activity unchanged, so it only
                // matches the right tab if the list passed to update is in the activity's tab
                // order.
                actionBrowser.gotoTab(position);
            }

            @Override
            public void setCloseItem(int position) {
                actionBrowser.closeTab(position);
            }
        });

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four buttons share this one listener and the view id picks the action; an id
                // that is not listed does nothing.
                switch (v.getId()){
                    case R.id.img_add_tab:
                        actionBrowser.newTab();
                        break;
                    case R.id.img_back_page:
                        actionBrowser.backPage();
                        break;
                    case R.id.img_home:
                        actionBrowser.gotoHome();
                        break;
                    case R.id.img_next_page:
                        actionBrowser.nextPage();
                        break;
                }
            }
        };
    }

    private void initIdView(View view) {
        backPage = view.findViewById(R.id.img_back_page);
        home = view.findViewById(R.id.img_home);
        nextPage = view.findViewById(R.id.img_next_page);
        addTab = view.findViewById(R.id.img_add_tab);
        recycleTabs = view.findViewById(R.id.recycle_tabs);

        LinearLayoutManager linearLayoutManagerTabs = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleTabs.setLayoutManager(linearLayoutManagerTabs);
        recycleTabs.setAdapter(tabAdapter);
    }

    private void initActionView(){
        backPage.setOnClickListener(onClickListener);
        home.setOnClickListener(onClickListener);
        nextPage.setOnClickListener(onClickListener);
        addTab.setOnClickListener(onClickListener);
    }

    /**
     * Stores the list and hands it to the adapter, which redraws the tabs from it. Before the
     * view exists only the field is stored.
     */
    public void update(ArrayList<String> list) {
        this.listUrlCurrent = list;
        if (tabAdapter != null) {
            tabAdapter.setListUrl(list);
            // A full redraw is used because the new list can differ from the old one in length and
            // order, for example after a tab is closed.
            tabAdapter.notifyDataSetChanged();
        }
    }

}
