/*
 * Checks YoutubePlaylistFetcher against the server's 10-item playlist. With a page size of 4,
 * pages come back as 4, 4 and 2 items. A fetch past the last page returns 10004. A new first page
 * starts over, and a playlist id the server lacks returns 20006 with no next page. A return of 0
 * means the page was filled.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import org.junit.Test;

import link.nesh.service.music.youtube.YoutubePlaylistFetcher;
import link.nesh.service.music.youtube.classes.YoutubePlaylistItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FetcherTest extends BcTestSupport {

    @Test
    public void fetcherPagesThroughPlaylistAndReportsErrors() {
        // The fetcher takes the playlist id from PrefStore, which is why switching it to PLmissing
        // further down changes the result.
        PrefStore.setPlaylistId(PLAYLIST);
        YoutubePlaylistFetcher fetcher = new YoutubePlaylistFetcher();
        // A one-slot array that each fetch fills with the page it got.
        YoutubePlaylistItems[] page = new YoutubePlaylistItems[1];

        assertEquals(0, fetcher.fetchFirstPage(4, page));
        assertEquals(4, page[0].items.length);
        assertEquals(10, page[0].pageInfo.totalResults);
        assertTrue(fetcher.hasNextPage());
        assertEquals(0, fetcher.fetchNextPage(page));
        assertEquals("bc6Vid00005", page[0].items[0].snippet.resourceId.videoId);
        assertEquals(0, fetcher.fetchNextPage(page));
        assertEquals(2, page[0].items.length);
        assertEquals("PT45S", page[0].items[1].contentDetails.duration);
        assertFalse(fetcher.hasNextPage());
        assertEquals(10004, fetcher.fetchNextPage(page));

        // the first page starts over
        assertEquals(0, fetcher.fetchFirstPage(50, page));
        // With a page size of 50, the whole playlist fits on one page.
        assertEquals(10, page[0].items.length);

        PrefStore.setPlaylistId("PLmissing");
        assertEquals(20006, fetcher.fetchFirstPage(4, page));
        assertFalse(fetcher.hasNextPage());
    }
}
