/*
 * Mutable record for one media entry keyed by video id; rank, status, title, artist and filter are
 * set through the constructor overloads and setters, and any left unset stay null.
 */
package link.nesh.service.music.chart.apps.classes;

public class MediaMeta {
    public String vid, mt, ma, st, ft;
    /**
     * Integer rather than int, so an entry built without a rank keeps null.
     */
    public Integer rk;

    public MediaMeta() {
    }

    public MediaMeta(String videoId) {
        this.vid = videoId;
    }

    public MediaMeta(String videoId, int rank) {
        this.vid = videoId;
        this.rk = rank;
    }

    public MediaMeta(String videoId, String status) {
        this.vid = videoId;
        this.st = status;
    }

    public MediaMeta(String videoId, int rank, String status) {
        this.vid = videoId;
        this.rk = rank;
        this.st = status;
    }

    public void setMeta(String title, String artist) {
        this.mt = title;
        this.ma = artist;
    }

    public void setFilter(String filter) {
        this.ft = filter;
    }

    public void setMeta(String title, String artist, String filter) {
        this.mt = title;
        this.ma = artist;
        this.ft = filter;
    }

    /**
     * Joins all six fields with "|" in the order vid, rk, st, mt, ma, ft; new MediaMeta("a", 3)
     * gives "a|3|null|null|null|null".
     */
    @Override
    public String toString() {
        return vid + "|" + rk + "|" + st + "|" + mt + "|" + ma + "|" + ft;
    }
}
