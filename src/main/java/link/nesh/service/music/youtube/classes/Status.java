/*
 * Status block of an item; embeddable is read as a string, not a boolean.
 */
package link.nesh.service.music.youtube.classes;

public class Status {
    public String embeddable;
}
