/*
 * A video's contentDetails block; duration is text such as PT4M13S.
 */
package link.nesh.service.music.youtube.classes;

public class ContentDetails {
    public String duration;
    public String dimension;
    public String definition;
    public String caption;
    public Boolean licensedContent;
    public ContentRating contentRating;
    public String projection;
}
