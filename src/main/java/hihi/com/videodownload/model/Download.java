package hihi.com.videodownload.model;

/**
 * A file started through the download manager: its name and where it is saved.
 */
public class Download {

    private String name;
    private String filePath;

    public Download(String name, String filePath) {
        this.name = name;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
