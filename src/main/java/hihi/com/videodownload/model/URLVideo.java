package hihi.com.videodownload.model;

/**
 * A video resource found on a page; two reports of one URL are equal.
 */
public class URLVideo {

    private String url;

    public URLVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof URLVideo && url.equals(((URLVideo) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
