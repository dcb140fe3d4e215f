/*
 * Text and thumbnails of an item or search result; position stays 0 when absent.
 */
package link.nesh.service.music.youtube.classes;

public class Snippet {
    public String publishedAt, channelId, title, description, channelTitle, playlistId;
    public Thumbnails thumbnails;
    public int position; //playlist item
    public ResourceId resourceId; //playlist item
}
