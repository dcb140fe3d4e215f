package link.nesh.service.music.youtube.classes;

/**
 * Top-level search response whose items use SearchItem with its own id shape.
 */
public class YoutubeSearch {
    public String kind, etag, nextPageToken;
    public SearchItem[] items;
    public PageInfo pageInfo;
}
