/*
 * All counts are held as strings, so callers must parse them.
 */
package link.nesh.service.music.youtube.classes;

public class Statistics {
    public String viewCount, likeCount, dislikeCount, favoriteCount, commentCount;
}
