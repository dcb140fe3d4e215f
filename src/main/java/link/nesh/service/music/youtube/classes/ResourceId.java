/*
 * Points a playlist item at its video through videoId.
 */
package link.nesh.service.music.youtube.classes;

public class ResourceId {
    public String kind, videoId;
}
