/*
 * Only the medium and standard sizes are mapped; Gson ignores other sizes in the JSON.
 */
package link.nesh.service.music.youtube.classes;

public class Thumbnails {
    public Thumbnail medium, standard;
}
