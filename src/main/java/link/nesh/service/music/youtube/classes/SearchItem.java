/*
 * One search result: kind, etag, an id object and a snippet.
 */
package link.nesh.service.music.youtube.classes;

public class SearchItem {
    public String kind, etag;
    public SearchId id;
    public Snippet snippet;
}
