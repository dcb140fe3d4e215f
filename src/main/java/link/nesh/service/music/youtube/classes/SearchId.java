/*
 * Id object of a search result, carrying kind and videoId.
 */
package link.nesh.service.music.youtube.classes;

public class SearchId {
    public String kind, videoId;
}
