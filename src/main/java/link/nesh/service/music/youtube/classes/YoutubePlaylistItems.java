package link.nesh.service.music.youtube.classes;

/**
 * Top-level playlistItems response; its nextPageToken drives YoutubePlaylistFetcher's paging.
 */
public class YoutubePlaylistItems {
    public String kind, etag, nextPageToken;
    public Item[] items;
    public PageInfo pageInfo;
}
