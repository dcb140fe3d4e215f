/*
 * Fetches pages of items from the playlist whose id PrefStore holds, through the playlistItems
 * endpoint. fetchFirstPage resets paging, builds and keeps the request URL, and fetches;
 * fetchNextPage appends the token saved from the last accepted response to that URL. Both return
 * the parsed page through slot 0 of the caller's array and give back 0 on success or an error
 * code. Paging state lives in the instance, so fetchFirstPage has to run first.
 */
package link.nesh.service.music.youtube;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import link.nesh.net.BaseFetcher;
import link.nesh.apps.channel.bc6pv3ba74djaaq.AppConfig;
import link.nesh.apps.channel.bc6pv3ba74djaaq.PrefStore;
import link.nesh.service.music.youtube.classes.YoutubePlaylistItems;

public class YoutubePlaylistFetcher extends BaseFetcher {

    private static boolean debugEnabled = AppConfig.verbose;
    private static boolean verboseEnabled = AppConfig.debug;
    private static String TAG = debugEnabled ? YoutubePlaylistFetcher.class.getSimpleName() : "";

    /**
     * part asks for id, snippet and contentDetails (%2C is an encoded comma); the key is added
     * once, when the class loads.
     */
    private static final String BASE_URL = AppConfig.youtubeApiUrl
            + "playlistItems?part=id%2Csnippet%2CcontentDetails&key=" + AppConfig.getApiKey();
    /**
     * currentUrl is the first-page URL without a page token; nextPageToken is null when no further
     * page is known.
     */
    private String currentUrl, nextPageToken;

    /**
     * Returns 0 on success and 20006 when the request yields no body or parseResponse rejects it;
     * on failure the array slot is left as it was.
     */
    private int fetchPlaylist(String url, YoutubePlaylistItems[] playlistItems) {

        int err = 0;
        String json = request(url, null, null);

        if (json != null) {
            YoutubePlaylistItems response = parseResponse(json);

            if (response != null) {
                if (verboseEnabled) {
                    logDebug("Res(PlaylistItems): ...");
                }

                // A null or empty array still counts as success but receives nothing.
                if (playlistItems != null && playlistItems.length > 0) {
                    playlistItems[0] = response;
                }
            } else {
                err = 20006;
            }
        } else {
            err = 20006;
        }

        return err;
    }

    private static void logDebug(String msg) {
        Log.i(TAG, "" + msg);
    }

    private YoutubePlaylistItems parseResponse(String json) {

        YoutubePlaylistItems response = null;

        try {
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();

            response = gson.fromJson(json, YoutubePlaylistItems.class);

            // A page reporting zero total results is rejected like a parse failure, and
            // nextPageToken is updated only in the else branch, so a rejected page leaves the
            // previous token in place.
            if (response == null || response.pageInfo.totalResults == 0) {
                response = null;
            } else {
                // A last page without a token sets this to null, which makes hasNextPage false.
                nextPageToken = response.nextPageToken;
            }
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }

            response = null;
        }

        return response;
    }

    private void resetPaging() {
        currentUrl = null;
        nextPageToken = null;
    }

    /**
     * Clears earlier paging, then requests the first page; maxResults 20 appends
     * "&maxResults=20&playlistId=" followed by the stored id.
     */
    public int fetchFirstPage(int maxResults, YoutubePlaylistItems[] playlistItems) {

        resetPaging();

        String playlistId = PrefStore.getPlaylistId();
        currentUrl = BASE_URL + String.format("&maxResults=%d&playlistId=%s", maxResults, playlistId);

        return fetchPlaylist(currentUrl, playlistItems);
    }

    public int fetchNextPage(YoutubePlaylistItems[] playlistItems) {

        // Returned without any request when no next page is known.
        int err = 10004;

        if (hasNextPage()) {
            String url = currentUrl + "&pageToken=" + nextPageToken;
            err = fetchPlaylist(url, playlistItems);
        }

        return err;
    }

    /**
     * True once an accepted page carried a token; fetchFirstPage clears it.
     */
    public boolean hasNextPage() {
        return nextPageToken != null;
    }
}
