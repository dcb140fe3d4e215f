/*
 * One thumbnail image: its URL and its width and height.
 */
package link.nesh.service.music.youtube.classes;

public class Thumbnail {
    public String url;
    public int width, height;
}
