/*
 * Rating block nested in ContentDetails; only ytRating is mapped.
 */
package link.nesh.service.music.youtube.classes;

public class ContentRating {
    public String ytRating;
}
