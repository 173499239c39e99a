/*
 * Callbacks for page loading, address, progress, video links and YouTube loading; HolderService
 * registers itself with its web view as one.
 */
package hihi.com.videodownload.interfaces;

import hihi.com.videodownload.model.URLVideo;

public interface BrowserController {

    void loadLinkYoutube();

    void startLoadingPage();

    void videoDownload(URLVideo urlVideo);

    void updateInputBox(String url);

    void updateProgress(int progress);

}
