/*
 * Builds the browser's own HTML pages: an empty home page, and a history page listing every
 * history record as a link, newest first. The history is read through a readable RecordAction that
 * is closed once the list is built.
 */
package hihi.com.videodownload.custom;

import android.content.Context;
import android.text.TextUtils;

import hihi.com.videodownload.R;
import hihi.com.videodownload.databasehelper.RecordAction;
import hihi.com.videodownload.model.Record;

/**
 * The pages the browser makes itself, as HTML for loadData; their titles are the home and history
 * labels.
 */
public class PageView {

    public static String HomePage(Context context) {
        return page(context.getString(R.string.home), "");
    }

    public static String HistoryPage(Context context) {
        RecordAction action = new RecordAction(context);
        action.open(false);
        StringBuilder links = new StringBuilder();
        for (Record record : action.listHistory()) {
            // A record with an empty title shows its URL as the link text; both are HTML-encoded
            // before going into the markup.
            String title = TextUtils.isEmpty(record.getTitle()) ? record.getURL() : record.getTitle();
            links.append("<p><a href=\"").append(TextUtils.htmlEncode(record.getURL())).append("\">")
                    .append(TextUtils.htmlEncode(title)).append("</a></p>");
        }
        action.close();
        return page(context.getString(R.string.history), links.toString());
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
