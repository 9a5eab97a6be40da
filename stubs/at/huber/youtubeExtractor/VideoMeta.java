// Stand-in for android-youtubeExtractor (not served; needs youtube.com): the video's details.
package at.huber.youtubeExtractor;

public class VideoMeta {
}
