// Stand-in for android-youtubeExtractor (not served; needs youtube.com): one extracted stream.
package at.huber.youtubeExtractor;

public class YtFile {
    private final String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
