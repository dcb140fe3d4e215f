/*
 * One entry of a playlist or video list; parts absent from the JSON stay null.
 */
package link.nesh.service.music.youtube.classes;

public class Item {
    public String kind, etag, id;
    public Snippet snippet;
    public ContentDetails contentDetails;
    public Status status;
    public Statistics statistics;
}
