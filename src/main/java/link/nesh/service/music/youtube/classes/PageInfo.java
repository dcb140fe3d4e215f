/*
 * Paging counts; YoutubePlaylistFetcher rejects pages whose totalResults is 0.
 */
package link.nesh.service.music.youtube.classes;

public class PageInfo {
    public int totalResults, resultsPerPage;
}
