/*
 * Checks three plain helpers without Android setup: ISO-8601 durations read as seconds, a second
 * count formatted for the player, and the artist line of a media object.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import org.junit.Test;

import link.nesh.apps.channel.list.PlayerController;
import link.nesh.apps.media.MediaObject;
import link.nesh.service.music.youtube.DurationParser;

import static org.junit.Assert.assertEquals;

public class RulesTest {

    @Test
    public void durationParserReadsHoursMinutesAndSeconds() {
        // 3723 = 1*3600 + 2*60 + 3, and a missing part counts as zero, so PT1H5S gives 3600 + 5 =
        // 3605.
        assertEquals(3723, DurationParser.parseDuration("PT1H2M3S"));
        assertEquals(253, DurationParser.parseDuration("PT4M13S"));
        assertEquals(45, DurationParser.parseDuration("PT45S"));
        assertEquals(3605, DurationParser.parseDuration("PT1H5S"));
        assertEquals(7200, DurationParser.parseDuration("PT2H"));
        assertEquals(600, DurationParser.parseDuration("PT10M"));
        // Null and text not in the PT form both give 0 instead of throwing.
        assertEquals(0, DurationParser.parseDuration(null));
        assertEquals(0, DurationParser.parseDuration("four minutes"));
    }

    @Test
    public void formatTimeWithAndWithoutLeadingZeros() {
        assertEquals("4:13", PlayerController.formatTime(253, false));
        assertEquals("04:13", PlayerController.formatTime(253, true));
        // An hour or more adds an hours field, and the flag pads only the leading field, since
        // minutes and seconds stay two digits either way.
        assertEquals("1:02:03", PlayerController.formatTime(3723, false));
        assertEquals("01:02:03", PlayerController.formatTime(3723, true));
        assertEquals("02:00", PlayerController.formatTime(120, true));
        assertEquals("2:00", PlayerController.formatTime(120, false));
        // Zero seconds formats as an empty string, not as 0:00.
        assertEquals("", PlayerController.formatTime(0, false));
    }

    @Test
    public void artistNameListJoinsNamesUnlessArtistIsSet() {
        MediaObject media = new MediaObject();
        media.addArtist("1", "Aurora Lane");
        media.addArtist("2", "Mika Sol");
        assertEquals("Aurora Lane,Mika Sol", media.getArtistNameList());

        assertEquals("", new MediaObject().getArtistNameList());

        MediaObject named = new MediaObject();
        // A set m_sMediaArtist wins, and the added artists are then not joined at all.
        named.m_sMediaArtist = "Hana Yu";
        named.addArtist("3", "Blue Harbor");
        assertEquals("Hana Yu", named.getArtistNameList());
    }
}
