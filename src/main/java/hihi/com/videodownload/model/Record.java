/*
 * A page's title, URL and time, fixed at construction with no setters; CustomWebView fills the
 * time from System.currentTimeMillis, and listRecords sorts on it, newest first.
 */
package hihi.com.videodownload.model;

/**
 * A visited or bookmarked page.
 */
public class Record {

    private String title;
    private String url;
    private long time;

    public Record(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
