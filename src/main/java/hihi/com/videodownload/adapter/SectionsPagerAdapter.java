/*
 * Supplies the pages for a tab pager: position 0 is the given TabFragment and position 1 the given
 * BookMarkFragment, while the page count and titles come from the tabs array. Any position past 1
 * gets a new blank Fragment, so extra titles in the array show empty pages.
 */
package hihi.com.videodownload.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hihi.com.videodownload.fragment.BookMarkFragment;
import hihi.com.videodownload.fragment.TabFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private String[] tabs;
    private TabFragment tabFragment;
    private BookMarkFragment bookMarkFragment;

    public SectionsPagerAdapter(FragmentManager fm, String[] tabs, TabFragment tabFragment, BookMarkFragment bookMarkFragment) {
        super(fm);
        this.tabs = tabs;
        this.tabFragment = tabFragment;
        this.bookMarkFragment = bookMarkFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return tabFragment;
        } else if (position == 1) {
            return bookMarkFragment;
        } else {
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
