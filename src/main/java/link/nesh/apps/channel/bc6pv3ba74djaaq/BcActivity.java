/*
 * Plays a remotely configured YouTube playlist on one screen: a player fragment, a playlist list
 * with an artist filter, a play queue drawer and a banner ad area. onCreate installs the static
 * mainHandler, which starts a remote config fetch, then builds the queue and playlist views and,
 * 200 ms later, starts PlaylistLoadTask and the ad. The config callback can force an update, block
 * the app for maintenance, refill the static metaCache and switch the stored playlist id, which
 * triggers a reload. Loaded items pass through appendPlaylistItems into playlistAdapter, get
 * cached metadata merged in by updateChannelMetaInfo and feed the artist filter, while player
 * callbacks step the queue and show or hide the ad container.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.a.a.c;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.c.e;
import com.google.firebase.b.f;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.nesh.apps.dialog.ErrorDialog;
import link.nesh.apps.dialog.UpdateDialog;
import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.channel.list.PlayerController;
import link.nesh.apps.channel.list.PlayqueueAdapter;
import link.nesh.apps.channel.list.PlaylistAdapter;
import link.nesh.apps.channel.list.SwipeCallback;
import link.nesh.apps.channel.multispinner.MultiSpinner;
import link.nesh.apps.channel.multispinner.SpinnerItem;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.media.PlaylistItemObjectArray;
import link.nesh.apps.nscore.ui.SlidingDrawerEx;
import link.nesh.apps.nscore.ui.ToastHelper;
import link.nesh.service.music.chart.apps.classes.ChartMeta;
import link.nesh.service.music.chart.apps.classes.MediaMeta;
import link.nesh.service.music.youtube.DurationParser;
import link.nesh.service.music.youtube.YoutubePlaylistFetcher;
import link.nesh.service.music.youtube.classes.Item;
import link.nesh.service.music.youtube.classes.YoutubePlaylistItems;

public class BcActivity
        extends      Activity
        implements   c.c_2,
                     SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Both flags are fixed when the class loads. debugEnabled gates stack traces, debug toasts and
     * the log tag, and while it is true hideAdsView leaves the ad container alone; verboseEnabled
     * gates most logMessage calls.
     */
    private static boolean debugEnabled   = AppConfig.verbose;
    private static boolean verboseEnabled = AppConfig.debug;

    /**
     * With debugEnabled off, the tag is empty, so any log line that is still written carries no
     * class name.
     */
    private static       String TAG       = debugEnabled? BcActivity.class.getSimpleName() : "";


    /**
     * Public and static so the static loadPlaylistIdToPlayer can reach it. It stays null until the
     * init-success callback wraps the ready player, and the init-failure callback resets it to
     * null; onBackPressed, onRefresh and showAdsView treat null as no player.
     */
    public  static                   PlayerController player  = null;
    /**
     * Main-looper handler created in setupMainHandler. The config callback and the dialogs send it
     * the 109xxx message codes, and onDestroy empties its queue.
     */
    public  static                       Handler mainHandler  = null;
    /**
     * Remote metadata keyed by video id. The config callback writes it, while PlaylistLoadTask
     * reads it on its background thread and updateChannelMetaInfo reads it on the main thread,
     * hence the synchronized wrapper. When new chart meta for this app arrives, the contents are
     * replaced as a whole: clear(), then one put per item.
     */
    private static   Map<String, MediaMeta> metaCache         = Collections.synchronizedMap(new HashMap<String, MediaMeta>());

    /**
     * The first back press sets this flag and a runnable clears it 2000 ms later; a second press
     * while it is still true finishes the activity.
     */
    private static  boolean backPressedOnce    = false;
    /**
     * Records whether a show is wanted. showAdsView sets it, hideAdsView clears it, and a delayed
     * show only takes effect if the flag is still true when the delay ends.
     */
    private static  boolean adsVisible         = false;

    private SlidingDrawerEx            playqueueDrawer;
    private LinearLayout                 drawerHandle;
    private ImageView              drawerHandleButton;
    private FrameLayout                playqueueContainer;
    private RecyclerView                   playqueueList;
    private PlayqueueAdapter                queueAdapter;
    private PlaylistAdapter               playlistAdapter;

    private MultiSpinner  artistFilter;

    private SwipeRefreshLayout swipeRefresh;

    private FrameLayout              adContainer;
    /**
     * Created lazily by the first load and then reused. fetchNextPage takes no page argument, so
     * the paging position between calls lives in this one instance.
     */
    private YoutubePlaylistFetcher youtubeService;


    /**
     * Non-null while a load is in flight. startLoadTask refuses to start another one, and
     * deliverResult or onDestroy clears it.
     */
    private PlaylistLoadTask  playlistLoadTask;

    /**
     * Counts the config fetches since the last success. The failure branch squares it to get the
     * retry delay, and both success and initFetchConfig reset it to 0.
     */
    private int   fetchRetryCount = 0;


    /**
     * Null until initFetchConfig obtains an instance. fetchConfig retries that initialization
     * while it stays null.
     */
    public  static  com.google.firebase.b.a_2  remoteConfig;


    private ItemTouchHelper queueTouchHelper = null;

    private ListView  playlistsView = null;


    /**
     * Registered through setStatusListener once the player is ready. Only the error callback and
     * d() change anything; the other callbacks just log.
     */
    private  c.e playerListener = new c.e() {

                    @Override
                    public void a() {
                        if( verboseEnabled ) logMessage("PS onLoading()");
                    }


                    @Override
                    public void a(String videoId) {
                        if( verboseEnabled ) logMessage("PS onLoaded()");
                    }


                    // Only c.a_2.INTERNAL_ERROR moves on to the next queue entry; any other reason
                    // is logged and playback stays where it is.
                    @Override
                    public void a(c.a_2 errorReason) {
                        if( verboseEnabled ) {
                            logMessage("PS onError(), " + errorReason.toString());
                        }

                        if( errorReason == c.a_2.INTERNAL_ERROR ) {
                            if( queueAdapter != null ) {
                                // playNext goes through queueAdapter, which keeps the current
                                // index, so a failing entry is skipped rather than retried.
                                queueAdapter.playNext();
                            }
                        }
                    }


                    @Override
                    public void b() {
                        if( verboseEnabled ) logMessage("PS onAdStarted()");
                    }


                    @Override
                    public void c() {
                        if( verboseEnabled ) logMessage("PS onVideoStarted()");
                    }


                    // Advances the queue only when the player no longer reports playing, so a
                    // video that is already playing again is not skipped.
                    @Override
                    public void d() {
                        if( verboseEnabled ) logMessage("PS onVideoEnded()");

                        if (player != null) {
                            if (!player.isPlaying()) {
                                if (queueAdapter != null) {
                                    queueAdapter.playNext();
                                }
                            }
                        }
                    }
    };


    /**
     * Registered through setPlaybackListener, it ties the ad container to playback: a() hides it
     * at once, b() asks for it after 1000 ms and c() after 3000 ms.
     */
    private c.d playerStateListener = new c.d() {
                @Override
                public void a(boolean playing) {
                    if( verboseEnabled ) logMessage("Main PBE onBuffering(), " + playing);
                }


                @Override
                public void a() {
                    if( verboseEnabled ) logMessage("Main PBE onPlaying()");
                    // Clears adsVisible as well, so a show still waiting from an earlier b() or
                    // c() is dropped when its delay ends.
                    hideAdsView();
                }


                @Override
                public void b() {
                    if( verboseEnabled ) logMessage("Main PBE onPaused()");
                    // The shorter delay shows the ad soon after a pause, unless a() fires first
                    // and hideAdsView cancels it.
                    showAdsView(1000);
                }


                @Override
                public void c() {
                    if( verboseEnabled ) logMessage("Main PBE onStopped()");

                    // The longer delay leaves time for the queue to load the next video before the
                    // ad area appears.
                    showAdsView(3000);
                }


                @Override
                public void a(int position) {
                    if( verboseEnabled ) logMessage("Main PBE onSeekTo(), " + position);
                }
            };


    /**
     * Registered through setPlaylistListener. a() and b() step the play queue backward and forward
     * through queueAdapter, and c() only logs.
     */
    private c.f  playerQueueListener
           = new c.f() {

                public void a() {
                    if( verboseEnabled ) logMessage("Main PLE onPrevious()");
                    if (queueAdapter != null) {
                        queueAdapter.playPrevious();
                    }
                }


                public void b() {
                    if( verboseEnabled ) logMessage("Main PLE onNext()");
                    if (queueAdapter != null) {
                        queueAdapter.playNext();
                    }
                }


                public void c() {
                    if( verboseEnabled ) logMessage("Main PLE onPlaylistEnded()");
                }
            };


    /**
     * Gives the player a one-entry playlist holding AppConfig.videoId. The init-success callback
     * uses it when both the queue and the playlist are empty, and it does nothing while no player
     * exists.
     */
    public static void loadPlaylistIdToPlayer() {
        if( player != null ) {
            List<String>  playlist = new ArrayList<String>();
            playlist.add(AppConfig.videoId);
            player.setPlaylist(playlist);
        }
    }


    /**
     * Shows the ad container at once when delay is 0, otherwise after delay ms, and does nothing
     * if the container is already visible or not yet bound. The delayed path sets adsVisible
     * immediately and re-checks it when the runnable runs. For example, with debugEnabled off, a
     * pause followed by playback within 1000 ms means hideAdsView clears the flag first, and the
     * ad never appears. Exceptions are printed and swallowed.
     */
    private void showAdsView(int delay) {
        try {
            if (adContainer != null ) {
                if(adContainer.getVisibility() != View.VISIBLE) {
                    if( delay == 0 ) {
                        adsVisible = true;
                        adContainer.setVisibility(View.VISIBLE);
                        if (verboseEnabled) logMessage("showAdsView()");
                    }
                    else {
                        // The runnable goes through its own main-looper handler, separate from
                        // mainHandler's message queue.
                        Handler uiHandler = new Handler(getMainLooper());
                        uiHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Besides adsVisible, the runnable needs a non-null player
                                        // that is not ready; if player.isReady() is true, the
                                        // container stays hidden even though the flag is set.
                                        if (adContainer != null && adsVisible && player != null) {
                                            if (!player.isReady()) {
                                                adContainer.setVisibility(View.VISIBLE);
                                                if (verboseEnabled) logMessage("showAdsView()");
                                            }
                                        }
                                    }
                                }
                                , delay
                        );

                        adsVisible = true;
                    }
                }
            }
        }
        catch(Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Opens this app's store page. The market: scheme is tried first, and when no activity handles
     * it, the https store page opens instead; a null activity is ignored.
     */
    public static void gotoStore(Activity activity) {
        if( verboseEnabled ) logMessage("gotoStore()");
        if( activity != null ) {
            final String appPackageName = activity.getPackageName();
            try {
                activity.startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)
                        )
                );
            }
            catch(ActivityNotFoundException anfe) {
                activity.startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
                        )
                );
            }
        }
    }


    /**
     * Sends a text/plain ACTION_SEND through a chooser. The subject joins the title_channel and
     * title_bitchannel strings with " - ", and the body is PrefStore.watchUrlPrefix followed by
     * contentUrl. A null activity or url does nothing, and any exception is swallowed.
     */
    public static void shareContentUrl(Activity activity, String contentUrl) {
        if( verboseEnabled ) logMessage("shareContentUrl() " + contentUrl);
        if( activity != null && contentUrl != null ) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, (activity.getString(R.string.title_channel) + " - " + activity.getString(R.string.title_bitchannel)));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, PrefStore.watchUrlPrefix + contentUrl);

                activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_title)));
            }
            catch(Exception err) {
                if( verboseEnabled ) err.printStackTrace();
            }
        }
    }


    /**
     * Opens a promoted app. A non-null pkg wins and goes to its store page with the same
     * market-then-https fallback as gotoStore. Otherwise a non-null url is opened directly, and
     * failures there are swallowed; with neither set, nothing happens.
     */
    public static void openAppLink(Activity activity, final AppInfo appInfo) {
        if( verboseEnabled ) logMessage("gotoStore()");
        if( activity != null && appInfo != null ) {
            if( appInfo.pkg != null ) {
                final String packageName = appInfo.pkg;
                try {
                    activity.startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)
                            )
                    );
                }
                catch (ActivityNotFoundException anfe) {
                    activity.startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                            )
                    );
                }
            }
            else
            if( appInfo.url != null ) {
                try {
                    activity.startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(appInfo.url)
                            )
                    );
                }
                catch(Exception e) {
                    if( debugEnabled ) e.printStackTrace();
                }
            }
        }
    }


    /**
     * Rebuilds the artist filter from entries, with one SpinnerItem per distinct non-empty
     * m_sMediaArtist. Each item is keyed by the first video id seen for that artist and the list
     * is kept sorted by label. Matching uses equals, so "Abc" and "abc" become two items. It also
     * enables the spinner, which initPlaylistsView leaves disabled.
     */
    private void updateArtistFilter(List<MediaObject> entries) {
        if( artistFilter != null ) {
            artistFilter.setEnabled(true);

            List<SpinnerItem>  spinnerItems = new ArrayList<>();
            for (MediaObject m : entries) {
                if( m != null ) {
                    if (m.m_sMediaArtist != null && m.m_sMediaArtist.length() > 0) {
                        boolean found = false;
                        // A linear scan over the items collected so far decides whether the artist
                        // is new; null entries and empty artist names never reach it.
                        for (SpinnerItem item : spinnerItems) {
                            if (m.m_sMediaArtist.equals(item.getLabel())) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            spinnerItems.add(new SpinnerItem( m.m_sVideoId, m.m_sMediaArtist));
                            // The list is re-sorted after each new artist so it stays in label
                            // order as it grows; String.compareTo puts uppercase labels before
                            // lowercase ones.
                            Collections.sort(spinnerItems, new Comparator<SpinnerItem>() {
                                        @Override
                                        public int compare(SpinnerItem b1, SpinnerItem b2) {
                                            return b1.getLabel().compareTo(b2.getLabel());
                                        }
                                    }
                            );
                        }
                    }
                }
            }

            artistFilter.setItems(spinnerItems, -1, new MultiSpinner.OnSelectionChangedListener() {
                        @Override
                        public void onSelectionChanged(List<SpinnerItem> selected) {
                            // Joins the selected labels with a trailing pipe: selecting A and B
                            // out of three artists gives "A|B|".
                            int count = 0;
                            StringBuilder filterText = new StringBuilder();
                            for (SpinnerItem item : selected) {
                                if (item.isSelected()) {
                                    if( debugEnabled ) logMessage(item.getLabel() + " : " + item.isSelected());

                                    filterText.append(item.getLabel() + "|");
                                    ++count;
                                }
                            }

                            // A selection of none and a selection of all are treated alike: in
                            // both cases the adapter filter receives null instead of a label
                            // string.
                            if( count > 0 && count < selected.size() ) {
                                playlistAdapter.getFilter().filter(filterText.toString());
                            }
                            else {
                                playlistAdapter.getFilter().filter(null);
                            }
                        }
                    }
            );
        }
    }


    /**
     * Replaces the adapter contents when append is false and adds to the end when it is true.
     * updateChannelMetaInfo then merges cached metadata and rebuilds the artist filter; a null
     * data does nothing.
     */
    private void appendPlaylistItems(PlaylistItemObjectArray data, boolean append) {
        if( data != null ) {
            if (!append) {
                playlistAdapter.setItems(data.m_lstMediaObject);
            } else {
                playlistAdapter.appendItems(data.m_lstMediaObject);
            }

            updateChannelMetaInfo();
        }
    }


    /**
     * Relaunches the app. The activity is scheduled through AlarmManager 200 ms ahead,
     * finishAffinity closes this activity and those below it with the same affinity, and
     * System.exit(0) ends the process so the alarm starts a fresh one. FLAG_CANCEL_CURRENT
     * replaces any earlier pending intent with the same request code, so only this launch fires.
     */
    public static void restartApp(Activity activity) {
        Context context = activity.getApplicationContext();
        PendingIntent restartIntent =
                PendingIntent.getActivity(
                        context,
                        -1179647,
                        new Intent(context, BcActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
        activity.finishAffinity();
        System.exit(0);
    }


    /**
     * Uses the same chooser flow as shareContentUrl, with PrefStore.playlistUrlPrefix plus the
     * playlist id as the text; a null id does nothing.
     */
    public static void sharePlaylistUrl(Activity activity, String playlistId) {
        if( verboseEnabled ) logMessage("sharePlaylistUrl() " + playlistId);
        if( activity != null && playlistId != null ) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, (activity.getString(R.string.title_channel) + " - " + activity.getString(R.string.title_bitchannel)));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, PrefStore.playlistUrlPrefix + playlistId);

                activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_title)));
            }
            catch(Exception err) {
                if( verboseEnabled ) err.printStackTrace();
            }
        }
    }


    /**
     * Loads a playlist in the background. The execute() params are read by position: [0] is the
     * playlist id String, [1] the entries per page as an int, where -1 means fetch every page, and
     * [2] a boolean asking for the next page. A missing or mistyped argument keeps its default of
     * null, -1 or false. startLoadTask passes only the id, so its loads take the all-pages branch.
     */
    private class PlaylistLoadTask
            extends AsyncTask {

        /**
         * Set only on the next-page path when the fetcher reported another page. deliverResult
         * passes it as append, so those results extend the list and every other load replaces it.
         */
        private boolean   hasMore = false;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPlaylistItems( params );
        }


        /**
         * Returns null when the id is null or empty. Otherwise it returns a
         * PlaylistItemObjectArray, whose list may be empty if every fetch failed.
         */
        protected PlaylistItemObjectArray loadPlaylistItems(Object[] params) {
            if( verboseEnabled ) logMessage("YtServiceTask() - begin");

            String plistId = null;
            try {
                if (params != null && params.length > 0) {
                    plistId = (String) params[0];
                }
            }
            catch (Exception err) {
                if (debugEnabled) err.printStackTrace();
            }


            int maxEntry = -1;
            try {
                if (params != null && params.length > 1) {
                    // Casting an Object to int unboxes an Integer; any other type throws
                    // ClassCastException, which is caught below and leaves the value at -1.
                    maxEntry = (int) params[1];
                }
            }
            catch (Exception err) {
                if (debugEnabled) err.printStackTrace();
            }


            boolean nextPage = false;
            try {
                if (params != null && params.length > 2) {
                    nextPage = (boolean) params[2];
                }
            }
            catch (Exception err) {
                if (debugEnabled) err.printStackTrace();
            }


            PlaylistItemObjectArray  plItems = null;

            if( plistId != null && plistId.length() != 0 ) {

                if (maxEntry == -1) {
                    if (verboseEnabled) logMessage("YtServiceTask() ALL, plistitems: " + plistId);

                    List<MediaObject> array = new ArrayList<>();

                    if( youtubeService == null ) {
                        youtubeService = new YoutubePlaylistFetcher();
                    }


                    // A one-slot array used as an out parameter: the fetch writes the page into
                    // results[0] and returns a status, and the page is only read when that status
                    // is 0.
                    YoutubePlaylistItems[] results = new YoutubePlaylistItems[1];

                    // fetch first page.
                    int resultCode = youtubeService.fetchFirstPage(50, results);
                    if( resultCode == 0 ) {
                        if( results[0] != null ) {
                            // Each item becomes a MediaObject with its video id, title, parsed
                            // duration and medium thumbnail where they exist. Items without a
                            // video id are dropped, and an exception on one item skips only that
                            // item.
                            for( Item pitem : results[0].items ) {
                                try {
                                    if( verboseEnabled ) logMessage(pitem.snippet.title);

                                    MediaObject  item  = new MediaObject();
                                    if( pitem.snippet != null && pitem.snippet.resourceId != null ) {
                                        item.m_sVideoId = pitem.snippet.resourceId.videoId;
                                    }

                                    if( pitem.snippet != null ) {
                                        item.m_sVideoTitle = pitem.snippet.title;
                                    }

                                    if( pitem.contentDetails != null && pitem.contentDetails.duration != null ) {
                                        item.m_nVideoPlaytime = DurationParser.parseDuration(pitem.contentDetails.duration);
                                    }

                                    if( pitem.snippet != null && pitem.snippet.thumbnails != null
                                        && pitem.snippet.thumbnails.medium != null ) {
                                        item.m_sVideoThumb = pitem.snippet.thumbnails.medium.url;
                                    }

                                    if( item.m_sVideoId != null ) {
                                        // When the video is in metaCache, the cached fields
                                        // override the display fields. updateChannelMetaInfo
                                        // copies all four cached fields again once the list is in
                                        // the adapter.
                                        MediaMeta  meta = metaCache.get(item.m_sVideoId);
                                        if( meta != null ) {
                                            item.m_nRank = meta.rk;
                                            item.m_sMediaTitle = meta.mt;
                                            item.m_sMediaArtist = meta.ma;
                                        }

                                        array.add(item);
                                    }
                                }
                                catch (Exception e) {
                                    if( debugEnabled ) e.printStackTrace();
                                }
                            }
                        }
                    }

                    // check next pages.
                    while( youtubeService.hasNextPage() ) {
                        // Keeps pulling pages while the fetcher reports more, so the result covers
                        // the whole playlist rather than the first 50 entries.
                        resultCode = youtubeService.fetchNextPage(results);
                        if( resultCode == 0 ) {
                            if( results[0] != null ) {
                                for( Item pitem : results[0].items ) {
                                    try {
                                        if( verboseEnabled & false) logMessage(pitem.snippet.title);

                                        MediaObject item = new MediaObject();
                                        if( pitem.snippet != null && pitem.snippet.resourceId != null ) {
                                            item.m_sVideoId = pitem.snippet.resourceId.videoId;
                                        }

                                        if( pitem.snippet != null ) {
                                            item.m_sVideoTitle = pitem.snippet.title;
                                        }

                                        if( pitem.contentDetails != null && pitem.contentDetails.duration != null ) {
                                            item.m_nVideoPlaytime = DurationParser.parseDuration(pitem.contentDetails.duration);
                                        }

                                        if( pitem.snippet != null && pitem.snippet.thumbnails != null
                                            && pitem.snippet.thumbnails.medium != null ) {
                                            item.m_sVideoThumb = pitem.snippet.thumbnails.medium.url;
                                        }

                                        if( item.m_sVideoId != null ) {
                                            MediaMeta  meta = metaCache.get(item.m_sVideoId);
                                            if( meta != null ) {
                                                item.m_sState = meta.st;
                                                item.m_sMediaTitle = meta.mt;
                                                item.m_sMediaArtist = meta.ma;
                                            }

                                            array.add(item);
                                        }
                                    }
                                    catch (Exception e) {
                                        if( debugEnabled ) e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // The result is built even if no page succeeded, so a failed fetch delivers an
                    // empty list that replaces the current items.
                    plItems = new PlaylistItemObjectArray();
                    plItems.m_sPlaylistId = plistId;
                    plItems.m_lstMediaObject = array;
                }
                else {
                    List<MediaObject> array = new ArrayList<>();

                    if( youtubeService == null ) {
                        youtubeService = new YoutubePlaylistFetcher();
                    }

                    int resultCode;
                    YoutubePlaylistItems[] results = new YoutubePlaylistItems[1];

                    // Without nextPage, the task fetches a first page of maxEntry items; with it,
                    // it fetches one more page, but only if the fetcher still has one.
                    if (!nextPage) {
                        // fetch 1st page.
                        if( verboseEnabled )  logMessage("YtServiceTask() 1st, plistitems: " + plistId);

                        resultCode = youtubeService.fetchFirstPage(maxEntry, results);
                        if ( resultCode == 0 ) {
                            if( results[0] != null ) {
                                for (Item pitem : results[0].items) {
                                    try {
                                        if (verboseEnabled) logMessage(pitem.snippet.title);

                                        MediaObject item = new MediaObject();
                                        if( pitem.snippet != null && pitem.snippet.resourceId != null ) {
                                            item.m_sVideoId = pitem.snippet.resourceId.videoId;
                                        }

                                        if( pitem.snippet != null ) {
                                            item.m_sVideoTitle = pitem.snippet.title;
                                        }

                                        if( pitem.contentDetails != null && pitem.contentDetails.duration != null ) {
                                            item.m_nVideoPlaytime = DurationParser.parseDuration(pitem.contentDetails.duration);
                                        }

                                        if( pitem.snippet != null && pitem.snippet.thumbnails != null
                                            && pitem.snippet.thumbnails.medium != null ) {
                                            item.m_sVideoThumb = pitem.snippet.thumbnails.medium.url;
                                        }

                                        if( item.m_sVideoId != null ) {
                                            MediaMeta  meta = metaCache.get(item.m_sVideoId);
                                            if( meta != null ) {
                                                item.m_nRank = meta.rk;
                                                item.m_sMediaTitle = meta.mt;
                                                item.m_sMediaArtist = meta.ma;
                                            }

                                            array.add(item);
                                        }
                                    }
                                    catch (Exception e) {
                                        if (debugEnabled) e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // fetch more page.
                        if( verboseEnabled ) logMessage("YtServiceTask() next, plistitems: " + plistId);

                        if (youtubeService.hasNextPage()) {
                            resultCode = youtubeService.fetchNextPage(results);
                            if (resultCode == 0) {
                                if( results[0] != null ) {
                                    for (Item pitem : results[0].items) {
                                        try {
                                            if (verboseEnabled & false) logMessage(pitem.snippet.title);

                                            MediaObject item = new MediaObject();
                                            if( pitem.snippet != null && pitem.snippet.resourceId != null ) {
                                                item.m_sVideoId = pitem.snippet.resourceId.videoId;
                                            }

                                            if( pitem.snippet != null ) {
                                                item.m_sVideoTitle = pitem.snippet.title;
                                            }

                                            if( pitem.contentDetails != null && pitem.contentDetails.duration != null ) {
                                                item.m_nVideoPlaytime = DurationParser.parseDuration(pitem.contentDetails.duration);
                                            }

                                            if( pitem.snippet != null && pitem.snippet.thumbnails != null
                                                && pitem.snippet.thumbnails.medium != null ) {
                                                item.m_sVideoThumb = pitem.snippet.thumbnails.medium.url;
                                            }

                                            if( item.m_sVideoId != null ) {
                                                MediaMeta  meta = metaCache.get(item.m_sVideoId);
                                                if( meta != null ) {
                                                    item.m_sState = meta.st;
                                                    item.m_sMediaTitle = meta.mt;
                                                    item.m_sMediaArtist = meta.ma;
                                                }

                                                array.add(item);
                                            }
                                        }
                                        catch (Exception e) {
                                            if (debugEnabled) e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Marks the result for appending even when the page fetch returned a
                            // non-zero status and added nothing.
                            hasMore = true;
                        }
                    }


                    plItems = new PlaylistItemObjectArray();
                    plItems.m_sPlaylistId = plistId;
                    plItems.m_lstMediaObject = array;
                }

                if( verboseEnabled ) logMessage("YtServiceTask() - end");
            }

            return plItems;
        }


        /**
         * Runs on the main thread through onPostExecute. A null result leaves the list untouched,
         * and the task slot is cleared either way so the next startLoadTask can run.
         */
        protected void deliverResult(PlaylistItemObjectArray plItems) {
            if( plItems != null ) {
                appendPlaylistItems(plItems, hasMore);
            }

            playlistLoadTask = null;
        }


        @Override
        protected void onPostExecute(Object result) {
            // The raw AsyncTask hands back an Object; the cast matches what loadPlaylistItems
            // returns, and null casts without error.
            deliverResult((PlaylistItemObjectArray)result);
        }

    }


    /**
     * Prefixing "" turns a null message into the text "null" instead of passing null to Log.i.
     */
    private static void logMessage(String message) {
        Log.i(TAG, "" + message);
    }


    public static int findIndex(String videoId) {
        return -1;
    }


    /**
     * Gets the remote config instance, applies settings built from f.a_2, loads defaults from
     * R.xml.remote_config_d and resets the retry counter. It returns false if any step throws or
     * no instance was obtained; remoteConfig may already be assigned in that case.
     */
    private boolean initFetchConfig() {
        boolean isConfigInit = false;

        if( verboseEnabled ) logMessage("initFetchConfig()");
        try {
            remoteConfig = com.google.firebase.b.a_2.a();
            f configSettings = new f.a_2()
                    .a(false)
                    .a();
            remoteConfig.a(configSettings);
            remoteConfig.a(R.xml.remote_config_d);

            fetchRetryCount = 0;
            isConfigInit = true;
        }
        catch(Exception e) {
            if( debugEnabled ) e.printStackTrace();
        }

        if( !isConfigInit ||  remoteConfig == null ) {
            return false;
        }

        return true;
    }


    /**
     * Starts an asynchronous remote config fetch with an expiration of 3600, or 0 when
     * remoteConfig.c().a().a() is true, and handles the outcome in the listener passed with this
     * activity. On success the listener runs, in order, the version check, the maintenance check,
     * the chart metadata update, the playlist id check and the promoted-app update. The first two
     * can return early and skip everything after them.
     */
    private void fetchConfig() {
        if( verboseEnabled ) logMessage("fetchConfig()");

        long cacheExpiration = 3600;

        // If initialization fails again, the method returns after a log line and schedules no
        // retry from here.
        if( remoteConfig == null && !initFetchConfig() ) {
            if( verboseEnabled ) logMessage("ERROR: initFetchConfig.");
            return;
        }

        if( remoteConfig.c().a().a() ) {
            cacheExpiration = 0;
        }

        // The counter goes up before the result arrives so the failure branch sees this attempt: a
        // second failure in a row waits 2*2*1000 = 4000 ms.
        ++fetchRetryCount;

        remoteConfig.a(cacheExpiration)
                .a(  BcActivity.this
                ,   new com.google.android.gms.c.a_2<Void>() {
                            @Override
                            public void a(@NonNull e<Void> task) {
                                // task.a() selects the success branch; the else branch schedules a
                                // retry.
                                if( task.a() ) {
                                    if( debugEnabled ) {
                                        ToastHelper.showDebugToast(BcActivity.this, "Fetch Succeeded");
                                    }

                                    // After the reset, the next failure starts the backoff again
                                    // at 1*1*1000 = 1000 ms.
                                    fetchRetryCount = 0;
                                    remoteConfig.b();

                                    // check version update.
                                    try {
                                        // The remote value is parsed as an int and compared with
                                        // PrefStore.getVersionCode. A non-numeric value throws, is
                                        // caught below, and skips only the update check.
                                        final String  checkVersion = remoteConfig.a(AppConfig.versionKey);
                                        if( checkVersion != null ) {
                                            int currentVersion = PrefStore.getVersionCode(BcActivity.this);
                                            int latestVersion = Integer.parseInt(checkVersion);
                                            if( latestVersion > currentVersion ) {
                                                String updateFlag = remoteConfig.a( AppConfig.versionFlagKey );
                                                if( verboseEnabled ) {
                                                    String  versionMessage = "RCFG Version: " + checkVersion + " / " + currentVersion + " " + updateFlag;
                                                    logMessage(versionMessage);
                                                    ToastHelper.showDebugToast( BcActivity.this, versionMessage );
                                                }

                                                // Flag "M" forces an update through message 109011
                                                // and returns, skipping the maintenance, metadata,
                                                // playlist and app steps for this fetch. Flag "O"
                                                // offers an optional update, and any other flag does
                                                // nothing.
                                                if( updateFlag != null ) {
                                                    if( "M".equals(updateFlag) ) {
                                                        // Please force update, and exit.
                                                        if( mainHandler != null) {
                                                            mainHandler.sendEmptyMessage(109011);
                                                        }

                                                        return;
                                                    }
                                                    else
                                                    if( "O".equals(updateFlag) ) {
                                                        // Please update at the next opportunity.
                                                        String  version = PrefStore.getOfferedVersion();
                                                        // The optional dialog appears only when an offered
                                                        // version is already stored and the remote one is
                                                        // higher: stored 12 with remote 13 shows it, remote
                                                        // 12 does not, and a null stored value shows
                                                        // nothing.
                                                        if( version != null ) {
                                                            if( latestVersion > Integer.parseInt(version) ) {
                                                                // show update dialog.
                                                                UpdateDialog  dlg = new UpdateDialog(BcActivity.this);
                                                                dlg.setCancelable(true);
                                                                dlg.setMessage(R.string.dialog_new_update_msg);
                                                                dlg.setPositiveButton(R.string.update
                                                                        , new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dlgInterface, int which) {
                                                                                gotoStore(BcActivity.this);
                                                                            }
                                                                        }
                                                                );
                                                                // Recording the version on dismiss, whether or not
                                                                // the user chose to update, stops the same version
                                                                // from being offered again on later fetches.
                                                                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                            @Override
                                                                            public void onDismiss(DialogInterface dialog) {
                                                                                PrefStore.setOfferedVersion(checkVersion);
                                                                            }
                                                                        }
                                                                );

                                                                dlg.show();
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    catch(Exception e) {
                                        if( debugEnabled ) e.printStackTrace();
                                    }


                                    // check maintenance mode
                                    boolean systemCheck = false;
                                    try {
                                        systemCheck = remoteConfig.b(AppConfig.systemCheckKey);
                                        if( verboseEnabled ) logMessage("RCFG Check: " + systemCheck);

                                        // Maintenance mode shows the blocking 109012 dialog and
                                        // returns before the metadata, playlist and app updates.
                                        if( systemCheck ) {
                                            if( mainHandler != null) {
                                                mainHandler.sendEmptyMessage(109012);
                                            }

                                            return;
                                        }
                                    }
                                    catch (Exception e) {
                                        if( debugEnabled ) e.printStackTrace();
                                    }


                                    // One Gson instance, created on first need with HTML escaping
                                    // off, serves both the chart meta and the two app entries.
                                    Gson gson = null;
                                    try {
                                        // update chart meta info.
                                        String  sMeta = remoteConfig.a( AppConfig.homeMetaKey );
                                        if( verboseEnabled ) logMessage("RCFG META: " + sMeta);

                                        if( sMeta != null ) {
                                            if( gson == null ) {
                                                gson = (new GsonBuilder()).disableHtmlEscaping().create();
                                            }

                                            ChartMeta meta = gson.fromJson(sMeta, ChartMeta.class);
                                            if( meta != null ) {
                                                // Meta published for a different app id is ignored,
                                                // and the cache keeps its earlier contents.
                                                if( AppConfig.appId.equals(meta.id) ) {
                                                    // Clearing before refilling means videos that are no
                                                    // longer listed have no cache entry afterwards.
                                                    metaCache.clear();


                                                    if( meta.ts != null ) {
                                                        if( verboseEnabled ) logMessage("ts: " + meta.ts);
                                                        String updateTime = PrefStore.getChartTimestamp();
                                                        if( updateTime != null ) {
                                                            // A changed chart timestamp resets the new-tip
                                                            // counter to 0, so the header badge in
                                                            // initPlaylistsView shows for three more screen
                                                            // creations. When no timestamp was stored yet, the
                                                            // new one is saved and the counter is left alone.
                                                            if( updateTime.compareTo(meta.ts) !=0 ) {
                                                                PrefStore.setNewTipCount(0);
                                                            }
                                                        }

                                                        PrefStore.setChartTimestamp(meta.ts);
                                                    }


                                                    // A later entry with the same vid overwrites an
                                                    // earlier one.
                                                    for(MediaMeta mi : meta.ims ) {
                                                        metaCache.put(mi.vid, mi);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch(Exception e) {
                                        if( debugEnabled ) e.printStackTrace();
                                    }


                                    String sIds = null;
                                    boolean needReload = false;

                                    // get playlist id.
                                    sIds = remoteConfig.a(AppConfig.homePlaylistKey);
                                    if( verboseEnabled ) logMessage("RCFG PL: " + sIds);
                                    if( sIds != null  ) {
                                        // check playlist id to reload.
                                        String     plistId = PrefStore.getPlaylistId();
                                        // A new or first-seen playlist id is stored and triggers a
                                        // full reload. An unchanged id only re-applies the fresh
                                        // metadata to the current list.
                                        if( plistId == null ||  !plistId.equals(sIds) ) {
                                            // update playlistId to preference.
                                            PrefStore.setPlaylistId(sIds);

                                            needReload = true;
                                        }
                                    }



                                    if( needReload ) {
                                        startLoadTask();
                                    }
                                    else {
                                        // update all items and apply filter.
                                        if( verboseEnabled ) logMessage("RCFG update MetaInfo");
                                        updateChannelMetaInfo();
                                    }


                                    // check 3rd-party apps.
                                    try {
                                        // The primary entry is stored as the current app, which
                                        // enables the header menu's more item, and the secondary
                                        // is stored as the previous app. A malformed value throws
                                        // and skips the rest of this block.
                                        String  primaryAppValue = remoteConfig.a(AppConfig.primaryAppKey);
                                        if( primaryAppValue != null ) {
                                            if( verboseEnabled ) logMessage("RCFG PAPP: " + primaryAppValue);
                                            if( gson == null ) {
                                                gson = (new GsonBuilder()).disableHtmlEscaping().create();
                                            }

                                            PrefStore.setCurrentApp(gson.fromJson(primaryAppValue, AppInfo.class));
                                        }


                                        String  secondaryAppValue = remoteConfig.a(AppConfig.secondaryAppKey);
                                        if( secondaryAppValue != null ) {
                                            if( verboseEnabled ) logMessage("RCFG SAPP: " + secondaryAppValue);
                                            if( gson == null ) {
                                                gson = (new GsonBuilder()).disableHtmlEscaping().create();
                                            }

                                            PrefStore.setPreviousApp(gson.fromJson(secondaryAppValue, AppInfo.class));
                                        }
                                    }
                                    catch(Exception e) {
                                        if( debugEnabled ) e.printStackTrace();
                                    }

                                }
                                else {
                                    if( debugEnabled ) {
                                        ToastHelper.showDebugToast(BcActivity.this, "Fetch Failed");
                                    }

                                    // Quadratic backoff: attempt n waits n*n*1000 ms before
                                    // message 109001 calls fetchConfig again, giving delays of
                                    // 1000, 4000 and 9000 ms.
                                    int loadDelay = (fetchRetryCount * fetchRetryCount) * 1000;
                                    if( mainHandler != null) {
                                        mainHandler.sendEmptyMessageDelayed(109001, loadDelay);
                                    }
                                }
                            }
                        }
                );
    }


    /**
     * Creates the static mainHandler on the main looper. It dispatches 109000 to finish, 109001 to
     * refetch config, 109002 to reattach the player fragment, 109011 to the forced-update dialog
     * and 109012 to the maintenance dialog, and ignores any other code. The first config fetch
     * starts only after the handler exists, because the fetch result and its retries post to it.
     */
    private void setupMainHandler() {
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (verboseEnabled) logMessage("onMainEvent(), evt: " + msg.what);
                switch( msg.what ) {
                    case 109000: {
                        try {
                            finish();
                        } catch (Exception e) {
                            if( debugEnabled ) e.printStackTrace();
                        }
                    }
                    break;


                    case 109001:
                        // Reached from the delayed retry in the fetch failure branch; each run
                        // counts as another attempt.
                        fetchConfig();
                        break;


                    case 109002:
                        attachPlayerFragment();
                        break;


                    // Not cancelable. Its update button opens the store and then finishes the
                    // activity.
                    case 109011: {
                        ErrorDialog dlg = new ErrorDialog(BcActivity.this, false);
                        dlg.setCancelable(false);
                        dlg.setMessage(R.string.dialog_new_update_msg);
                        dlg.setPositiveButton(  R.string.update
                             ,  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlgInterface, int which) {
                                        gotoStore(BcActivity.this);
                                        finish();
                                    }
                                }
                        );
                        dlg.show();
                    }
                    break;


                    // Not cancelable. Confirming it finishes the activity.
                    case 109012:
                        ErrorDialog errDlg = new ErrorDialog(BcActivity.this, false);
                        errDlg.setCancelable(false);
                        errDlg.setMessage(R.string.dialog_system_unavailable_msg);
                        errDlg.setOnConfirmListener(  new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dlgInterface, int which) {
                                            finish();
                                        }
                                    }
                        );
                        errDlg.show();
                        break;


                    default:
                        break;
                }
            }
        };

        initFetchConfig();
        fetchConfig();
    }


    /**
     * Refetches config now, then posts a playlist load and ad setup to run after the current
     * message. The posted load is skipped if a load is still running, and the config callback may
     * start its own load if the playlist id changed.
     */
    private void reloadData() {  // from swype.
        if( verboseEnabled ) logMessage("reloadData()");

        fetchConfig();
        if( mainHandler != null ) {
            mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            startLoadTask();
                            initializeAd();
                        }
                    }
            );
        }
    }


    /**
     * Calls h.a with the application context, binds the ad container used by showAdsView and
     * hideAdsView, and loads a request built from c_2.a_2 into R.id.adView. Until this runs,
     * adContainer is null and both show and hide do nothing.
     */
    private void initializeAd() {
        if( verboseEnabled ) logMessage("initializeAd()");
        h.a(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        AdView adView = (AdView) findViewById(R.id.adView);
        c_2 adRequest = new c_2.a_2().a();
        adView.a(adRequest);
    }


    /**
     * Finds the player fragment by the tag initPlayerFragment registers it under; the result is
     * null if none is attached.
     */
    private c.g getPlayerFragment() {
        return (com.google.android.a.a.d)getFragmentManager().findFragmentByTag("MPIX9EC2");
    }


    /**
     * Starts a load of the stored playlist id unless one is already in flight. The id is read when
     * the task starts, so a later change needs another call.
     */
    private void startLoadTask() {
        if( playlistLoadTask == null ) {
            playlistLoadTask = new PlaylistLoadTask();
            String     plistId = PrefStore.getPlaylistId();
            playlistLoadTask.execute( plistId );
        }
    }


    /**
     * Copies rank, state, title and artist from metaCache onto every item in both getItems() and
     * getAllItems(); items whose video id has no cache entry keep their fields. The adapter is
     * notified and the artist filter rebuilt only when getAllItems() is non-empty.
     */
    private void updateChannelMetaInfo() {
        List<MediaObject> entries = playlistAdapter.getItems();
        if( entries != null ) {
            if( entries.size() > 0 ) {

                if( verboseEnabled ) logMessage("updateChannelMetaInfo(1) " + entries.size());
                for(MediaObject item : entries) {
                    MediaMeta meta = metaCache.get(item.m_sVideoId);
                    if( meta != null ) {
                        item.m_nRank = meta.rk;
                        item.m_sState = meta.st;
                        item.m_sMediaTitle = meta.mt;
                        item.m_sMediaArtist = meta.ma;
                    }
                }
            }
        }

        entries = playlistAdapter.getAllItems();
        if( entries != null ) {
            if( entries.size() > 0 ) {
                if( verboseEnabled ) logMessage("updateChannelMetaInfo(2) " + entries.size());
                for(MediaObject item : entries) {
                    MediaMeta meta = metaCache.get(item.m_sVideoId);
                    if( meta != null ) {
                        item.m_nRank = meta.rk;
                        item.m_sState = meta.st;
                        item.m_sMediaTitle = meta.mt;
                        item.m_sMediaArtist = meta.ma;
                    }
                }

                // The in-place field changes do not reach the rows until the adapter is notified.
                playlistAdapter.notifyDataSetChanged();
                updateArtistFilter(entries);
            }
        }
    }


    /**
     * Binds the play queue drawer views, attaches queueAdapter to a vertical RecyclerView and
     * hooks SwipeCallback in through ItemTouchHelper so swipe gestures on rows reach the adapter.
     * Also sets the drawer listeners that restyle the handle on open and close.
     */
    private void initPlayqueue() {
        playqueueDrawer = (SlidingDrawerEx) findViewById(R.id.mediaplayer_playqueue_sliding_drawer);
        drawerHandle = (LinearLayout) findViewById(R.id.mediaplayer_playqueue_handle_base);
        drawerHandleButton = (ImageView) findViewById(R.id.mediaplayer_playqueue_handle_button);
        playqueueContainer = (FrameLayout) findViewById(R.id.mediaplayer_playqueue_base);

        playqueueList = (RecyclerView) findViewById(R.id.mediaplayer_playqueue_listview);
        // Lets the RecyclerView skip measuring itself again when only the adapter contents change.
        playqueueList.setHasFixedSize(true);
        playqueueList.setLayoutManager(new LinearLayoutManager(this));
        queueAdapter = new PlayqueueAdapter(this);
        playqueueList.setAdapter(queueAdapter);

        SwipeCallback callback = new SwipeCallback(queueAdapter);
        queueTouchHelper = new ItemTouchHelper(callback);
        queueTouchHelper.attachToRecyclerView(playqueueList);

        playqueueDrawer.setOnDrawerScrollListener(
                new SlidingDrawerEx.OnDrawerScrollListener() {
                    @Override
                    public void onScrollStarted() {
                        if( verboseEnabled ) logMessage("onScrollStarted()");
                    }


                    @Override
                    public void onScroll(int scrollX, int scrollY) {
                        if( verboseEnabled ) logMessage("onScroll(), " + scrollX+"/"+scrollY);
                    }


                    @Override
                    public void onScrollEnded() {
                        if( verboseEnabled ) logMessage("onScrollEnded()");
                    }
                }
        );
        playqueueDrawer.setOnDrawerOpenListener(
                new SlidingDrawerEx.OnDrawerOpenListener() {
                    @Override
                    public void onDrawerOpened() {
                        if( verboseEnabled ) logMessage("onDrawerOpened()");
                        if( playqueueList != null && queueAdapter != null ) {
                            // Each time the drawer opens, the list scrolls so the current queue
                            // entry is in view.
                            playqueueList.scrollToPosition(queueAdapter.getSelectedIndex());
                        }

                        // While open, the handle stretches to full width with the opened colour
                        // and the up arrow.
                        ViewGroup.LayoutParams params = drawerHandle.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        drawerHandle.setLayoutParams(params);

                        drawerHandle.setBackgroundResource(R.color.playqueue_handle_bg_opened);
                        drawerHandleButton.setImageResource(R.drawable.playqueue_sliding_up_drawable);
                    }
                }
        );
        playqueueDrawer.setOnDrawerCloseListener(
                new SlidingDrawerEx.OnDrawerCloseListener() {
                    @Override
                    public void onDrawerClosed() {
                        if (verboseEnabled) logMessage("setOnDrawerCloseListener()");

                        // On close the handle shrinks back to wrap its content, with a transparent
                        // background and the down arrow.
                        ViewGroup.LayoutParams params = drawerHandle.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        drawerHandle.setLayoutParams(params);

                        drawerHandle.setBackgroundResource(android.R.color.transparent);
                        drawerHandleButton.setImageResource(R.drawable.playqueue_sliding_down_drawable);
                    }
                }
        );
    }


    /**
     * Sets up swipe refresh, the playlist ListView and its header, with the title, new-tip badge,
     * popup menu, play-all button and artist filter, then creates playlistAdapter. onCreate runs
     * it before any load result or config callback can arrive, since both of those call into
     * playlistAdapter.
     */
    private void initPlaylistsView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(
                R.color.orange,
                R.color.green,
                R.color.purple,
                R.color.blue
        );

        playlistsView = (ListView) findViewById(R.id.playlists);
        // Inflated with the list as parent but not attached, so the header gets ListView layout
        // params before addHeaderView.
        View header = getLayoutInflater().inflate(R.layout.playlists_list_header, playlistsView, false);
        TextView  tvCaption = (TextView) header.findViewById(R.id.playlists_list_header_textview);
        tvCaption.setText(R.string.title_channel);
        {
            View menuTip = header.findViewById(R.id.playlists_list_header_new_image);
            // The badge shows while the stored count is 0, 1 or 2, and the count goes up each
            // time. At 3 it stays hidden until the config callback resets the count on a new chart
            // timestamp.
            int totalCount = PrefStore.getNewTipCount();
            if( totalCount > 2 ) {
                menuTip.setVisibility(View.GONE);
            }
            else {
                menuTip.setVisibility(View.VISIBLE);
                PrefStore.setNewTipCount(totalCount + 1);
            }
        }

        final ImageButton menuButton = (ImageButton) header.findViewById(R.id.playlists_list_header_button);
        menuButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(BcActivity.this, menuButton);
                    popup.getMenuInflater().inflate(R.menu.playlists_header_popup_menu, popup.getMenu());
                    MenuItem moreMenuItem = popup.getMenu().findItem(R.id.playlists_header_popup_menu_more);
                    if( moreMenuItem!=null ) {
                        // The more item is usable only when remote config has stored a promoted
                        // app.
                        moreMenuItem.setEnabled(PrefStore.getCurrentApp() != null);
                    }

                    popup.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Actions use playlistAdapter.getItems(). When that returns
                                    // null, the click is left unhandled and false is returned.
                                    List<MediaObject>  playlists = playlistAdapter.getItems();
                                    if( playlists != null ) {
                                        switch( item.getItemId() ) {
                                            case R.id.playlists_header_popup_menu_add_to_queue: {
                                                    // Queue changes go through PlayqueueAdapter.handler
                                                    // messages: 1004 with the list for add, 1005 with
                                                    // the list for insert, and 1003 with no object for
                                                    // clear.
                                                    Message message = PlayqueueAdapter.handler.obtainMessage(1004, playlists);
                                                    PlayqueueAdapter.handler.sendMessage(message);
                                                }
                                                break;

                                            case R.id.playlists_header_popup_menu_insert_to_queue: {
                                                    Message message = PlayqueueAdapter.handler.obtainMessage(1005, playlists);
                                                    PlayqueueAdapter.handler.sendMessage(message);
                                                }
                                                break;

                                            case R.id.playlists_header_popup_menu_clear_queue: {
                                                    Message message = PlayqueueAdapter.handler.obtainMessage(1003);
                                                    PlayqueueAdapter.handler.sendMessage(message);
                                                }
                                                break;


                                            case R.id.playlists_header_popup_menu_share: {
                                                    // Shares the stored playlist id, which the config
                                                    // callback keeps in step with remote config.
                                                    String  playlistId = PrefStore.getPlaylistId();
                                                    sharePlaylistUrl(BcActivity.this, playlistId);
                                                }
                                                break;

                                            case R.id.playlists_header_popup_menu_more: {
                                                    AppInfo appInfo = PrefStore.getCurrentApp();
                                                    if( appInfo != null ) {
                                                        openAppLink(BcActivity.this, appInfo);
                                                    }
                                                }
                                                break;

                                            default:
                                                break;
                                        }

                                        return  true;
                                    }

                                    return false;
                                }
                            }
                    );
                    popup.show();
                }
            }
        );


        ImageButton playButton = (ImageButton) header.findViewById(R.id.playlists_list_header_play_button);
        playButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<MediaObject>  playlists = playlistAdapter.getItems();
                        if( playlists != null ) {
                            Message message = PlayqueueAdapter.handler.obtainMessage(1004, playlists);
                            // Sends the same 1004 message as the menu's add-to-queue item, with
                            // arg1 set to 90.
                            message.arg1 = 90;
                            PlayqueueAdapter.handler.sendMessage(message);
                        }
                    }
                }
        );


        {
            artistFilter = (MultiSpinner) header.findViewById(R.id.multi_spinner);
            if (artistFilter != null) {
                // Stays disabled until updateArtistFilter fills it from the loaded items.
                artistFilter.setEnabled(false);
                artistFilter.setResources(R.string.filter_artists, R.string.filter_artists_select);
                artistFilter.setDialogTitle(R.string.filter_artists);
            }
        }

        // The header is added before setAdapter, the order older ListView versions require.
        playlistsView.addHeaderView(header);
        playlistAdapter = new PlaylistAdapter(this);
        playlistsView.setAdapter(playlistAdapter);
    }


    /**
     * Creates a new player fragment, passes the API key and this activity to fragment.a, and
     * places it in R.id.mediaplayer_base. It uses the tag that getPlayerFragment and
     * attachPlayerFragment look it up by, and replace swaps out any fragment already there.
     */
    private  void initPlayerFragment() {
        com.google.android.a.a.d fragment = com.google.android.a.a.d.a();
        fragment.a(AppConfig.getApiKey(), BcActivity.this); //this is callback for when initialisation is completed;
        getFragmentManager().beginTransaction().replace(
                R.id.mediaplayer_base,
                fragment,
                "MPIX9EC2"
        ).commit();
    }


    /**
     * Calls fragment.a again on the fragment registered under the player tag. If none is found,
     * the cast of null succeeds and the call throws. That shows a non-cancelable error dialog with
     * the exception message, and confirming it finishes the activity.
     */
    private  void attachPlayerFragment() {
        try {
            com.google.android.a.a.d fragment = (com.google.android.a.a.d) getFragmentManager().findFragmentByTag("MPIX9EC2");
            fragment.a(AppConfig.getApiKey(), this); //this is callback for when initialisation is completed;
        }
        catch(Exception err) {
            if( debugEnabled ) err.printStackTrace();

            ErrorDialog  dlg = new ErrorDialog(BcActivity.this);
            dlg.setCancelable(false);
            dlg.setMessageText(err.getMessage());
            dlg.setOnConfirmListener(new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dlgInterface, int which) {
                            finish();
                        }
                    }
            );

            dlg.show();
        }
    }


    /**
     * Hides the ad container and clears adsVisible so any pending delayed show is dropped. When
     * debugEnabled is true it does nothing, so the container keeps whatever visibility it has.
     */
    private void hideAdsView() {
        if( !debugEnabled )
        {
            adsVisible = false;

            try {
                if( adContainer != null
                        && adContainer.getVisibility() != View.GONE) {
                    adContainer.setVisibility(View.GONE);
                    if (verboseEnabled) logMessage("hideAdsView()");
                }
            }
            catch(Exception err) {
                err.printStackTrace();
            }
        }
    }


    //----------------------------------------------
    //  interface SwipeRefreshLayout.OnRefreshListener
    //----------------------------------------------
    @Override
    public void onRefresh() {
        // A null player means initialization has not succeeded, so a refresh retries fragment
        // initialization first.
        if( player==null ) {
            attachPlayerFragment();
        }

        reloadData();
        // The spinner stops immediately; the reload itself finishes later in the background.
        swipeRefresh.setRefreshing(false);
    }


    //------------------------------------------------
    //  implements YouTubePlayer.OnInitializedListener
    //------------------------------------------------
    @Override
    public void a(c.g provider, com.google.android.a.a.b errorReason) {
        // Handles a failed player initialization: player is cleared and the queue is reloaded
        // through loadPlayqueue. When errorReason.a() is true, the dialog from errorReason.a(this,
        // 1, ...) is shown, and cancelling it sends 109000 after 200 ms to finish the activity.
        // Otherwise a toast formats the reason into R.string.error_player.
        player = null;
        if( queueAdapter != null ) {
            queueAdapter.loadPlayqueue();
        }

        if (errorReason.a()) {
            try {
                errorReason.a(this, 1, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                try {
                                    // trap the exception
                                    if (mainHandler != null) {
                                        mainHandler.sendEmptyMessageDelayed(109000, 200);
                                    }
                                } catch (Exception e) {
                                    if (debugEnabled) e.printStackTrace();
                                }
                            }
                        }
                ).show();
            }
            catch (Exception e) {
                if( debugEnabled ) e.printStackTrace();
            }
        }
        else {
            // YouTube player is not available.
            ToastHelper.showMessage( this, String.format(getString(R.string.error_player), errorReason.toString()) );
        }
    }


    @Override
    public void a(c.g provider, c player, boolean wasRestored) {
        // Wraps the ready player in PlayerController, stores it in the static player field and
        // installs the three listeners before anything plays, so their ad and queue handling
        // applies from the first video.
        this.player = new PlayerController(player);
        this.player.setStatusListener( playerListener );
        this.player.setPlaybackListener( playerStateListener );
        this.player.setPlaylistListener( playerQueueListener );

        if( queueAdapter != null ) {
            queueAdapter.loadPlayqueue();

            try {
                // An empty queue gets content at once: the first playlist item if the playlist has
                // any, otherwise the single AppConfig.videoId entry.
                if( queueAdapter.getItemCount() == 0 ) {
                    if (playlistAdapter.getCount() > 0) {
                        if( this.player != null ) {
                            MediaObject item = (MediaObject) playlistAdapter.getItem(0);
                            this.player.loadVideo(item, queueAdapter.isFirst(), queueAdapter.isLast());
                        }
                    }
                    else {
                        loadPlaylistIdToPlayer();
                    }
                }
            }
            catch(Exception e) {
                if( debugEnabled ) e.printStackTrace();
            }
        }
    }


    //------------------------
    //	Activity Callbacks
    //------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( verboseEnabled ) logMessage("onActivityResult() " + requestCode + ", " + resultCode);
        // Request code 1 matches the value passed to the error dialogs, so returning from one
        // retries player initialization whatever the result code.
        if (requestCode == 1) {
            // Retry player initialization.
            getPlayerFragment().a(AppConfig.getApiKey(), this);
        }
    }


    @Override
    public void onBackPressed() {
        try {
            // While a player is buffering, back only turns off autoplay and does not start the
            // exit sequence.
            if( player!=null && PlayerController.getBuffering() ) {
                PlayerController.setAutoPlay(false);
            }
            else {
                if( backPressedOnce ) {
                    finish();
                }
                else {
                    // Double press to exit: the first press arms backPressedOnce for 2000 ms and
                    // shows a hint, and a second press within that time finishes. The flag is
                    // static, so within the window it also carries over to a new instance in the
                    // same process.
                    Handler uiHandler = new Handler(getMainLooper());
                    uiHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    backPressedOnce = false;
                                }
                            }
                            , 2000
                    );

                    backPressedOnce = true;
                    ToastHelper.showToast(this, R.string.toast_msg_back_pressed);
                }
            }
        }
        catch(Exception err) {
            err.printStackTrace();
            // Any exception falls back to the default back behaviour.
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate stops the framework from
        // restoring the old player fragment; initPlayerFragment adds a fresh one.
        if( savedInstanceState != null ) {
            savedInstanceState.remove("android:fragments");
        }

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.bc_activity);
            initPlayerFragment();
        }
        catch(Exception err) {
            if( debugEnabled ) err.printStackTrace();
            // If the layout or the player fragment cannot be set up, the app relaunches itself
            // instead of continuing with a half-built screen.
            BcActivity.restartApp(this);
            return;
        }

        // The handler comes first because the config fetch it starts and the runnable posted below
        // both use mainHandler. The queue and playlist views come next so their adapters exist
        // before any result arrives.
        setupMainHandler();

        initPlayqueue();
        initPlaylistsView();

        if( mainHandler != null ) {
            // Loading and ad setup start 200 ms later on the main thread, after onCreate has
            // returned.
            mainHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    startLoadTask();
                                    initializeAd();
                                }
                            }
                    ,   200
            );
        }
    }


    @Override
    protected void onDestroy() {
        if( playlistLoadTask != null ) {
            // cancel(true) means onPostExecute does not run for this task, so no result reaches
            // the adapter of a destroyed activity.
            playlistLoadTask.cancel(true);
            playlistLoadTask = null;
        }

        if( mainHandler != null ) {
            // A null token removes every pending message and runnable, including fetch retries and
            // delayed finishes.
            mainHandler.removeCallbacksAndMessages(null);
        }

        try {
            // Clears both the memory and disk caches of the shared ImageLoader on every destroy,
            // so thumbnails are downloaded again next time.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        catch(Exception e) {
            if( debugEnabled ) e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if( debugEnabled ) logMessage("onResume()");

        // Rechecks com.google.android.a.a.a_2.a(this) on every resume. Any result other than
        // SUCCESS gets the same dialog-or-toast handling as the init-failure callback, including
        // the 109000 finish on cancel.
        com.google.android.a.a.b isAvailable = com.google.android.a.a.a_2.a(this);
        if( debugEnabled ) {
            ToastHelper.showDebugToast(this, "YtMp: " + isAvailable.name());
        }

        if( isAvailable.compareTo(com.google.android.a.a.b.SUCCESS) != 0 ) {
            if (isAvailable.a()) {
                try {
                    isAvailable.a(this, 1, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    try {
                                        // trap the exception
                                        if (mainHandler != null) {
                                            mainHandler.sendEmptyMessageDelayed(109000, 200);
                                        }
                                    } catch (Exception e) {
                                        if (debugEnabled) e.printStackTrace();
                                    }
                                }
                            }
                    ).show();
                }
                catch(Exception err) {
                    if( debugEnabled ) err.printStackTrace();
                }
            }
            else {
                ToastHelper.showMessage( this, String.format(getString(R.string.error_player), isAvailable.toString()) );
            }
        }
    }


    @Override
    protected void onStop() {
        if( debugEnabled ) logMessage("onStop()");

        if( queueAdapter != null ) {
            // Saves the queue on every stop; the player callbacks read it back with loadPlayqueue.
            queueAdapter.savePlayqueue();
        }

        super.onStop();
    }

}
