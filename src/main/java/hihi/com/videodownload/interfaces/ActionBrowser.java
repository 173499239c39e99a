/*
 * Browser actions that the hosting activity implements so the tab and bookmark fragments can drive
 * navigation, tabs and bookmarks.
 */
package hihi.com.videodownload.interfaces;

import hihi.com.videodownload.model.Record;

public interface ActionBrowser {

    void newTab();

    void gotoTab(int position);

    void gotoHome();

    void backPage();

    void nextPage();

    void destopSite();

    void closeTab(int position);

    void addToBookMark();

    void clickToBookMark(Record item);

}
