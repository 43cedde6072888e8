// Stand-in for Umeng share's mini-program card (com.umeng.socialize.media.UMMin), not the real SDK.
// It only holds what the card shows; ShareAction turns it into a WeChat mini-program message.
package com.umeng.socialize.media;

public class UMMin {
    private final String webpageUrl;
    private UMImage thumb;
    private String title;
    private String description;
    private String path;
    private String userName;

    /**
     * @param webpageUrl page opened instead when the WeChat client is too old for mini programs
     */
    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    /**
     * @param path page inside the mini program, with its query
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the mini program's original id (gh_...)
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
