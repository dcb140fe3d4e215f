package link.nesh.service.music.youtube.classes;

/**
 * Top-level videos response with the same shape as YoutubePlaylistItems.
 */
public class YoutubeVideos {
    public String kind, etag, nextPageToken;
    public Item[] items;
    public PageInfo pageInfo;
}
