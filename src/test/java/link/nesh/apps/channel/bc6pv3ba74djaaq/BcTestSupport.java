/*
 * Base class for the Robolectric tests. Before each test it starts the shared playlist server
 * once, resets the app's static state so the test begins as a fresh process would, and clears the
 * remote-config file property. Tests then call remoteConfig to write a config file, start or
 * startLoaded to build BcActivity, and waitFor, settle or idle to let posted and background work
 * run. The other helpers reach into the activity's views, the queue adapter and private fields by
 * reflection.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.a.a.d;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import link.nesh.apps.channel.list.PlayerController;
import link.nesh.apps.channel.list.PlayqueueAdapter;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.nscore.settings.DbHelper;
import youtube.api.PlaylistItemsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Runs the app as Android would, against the stand-in API server, with a remote-config file per test.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public abstract class BcTestSupport {

    /**
     * The playlist the server holds. FetcherTest shows it has 10 items.
     */
    static final String PLAYLIST = "PLbc6pv3ba74djaaqTopChart";
    /**
     * Chart meta for four of the playlist's videos: ranks 1 to 4 with their marks, titles and
     * artists. Videos 3, 5 and onward have no entry. PlaylistTest shows how the marks appear: "*"
     * on rank 1 brings up the new-rank image, and "+" on rank 2 colours the rank text.
     */
    static final String META = "{\"id\":\"bc6pv3ba74djaaq\",\"ts\":\"T1\",\"ims\":["
            + "{\"vid\":\"bc6Vid00001\",\"rk\":1,\"st\":\"*\",\"mt\":\"Neon Rivers\",\"ma\":\"Aurora Lane\"},"
            + "{\"vid\":\"bc6Vid00002\",\"rk\":2,\"st\":\"+\",\"mt\":\"Paper Planes\",\"ma\":\"Mika Sol\"},"
            + "{\"vid\":\"bc6Vid00004\",\"rk\":3,\"st\":\"\",\"mt\":\"Moonlit Avenue\",\"ma\":\"Hana Yu\"},"
            + "{\"vid\":\"bc6Vid00006\",\"rk\":4,\"st\":\"\",\"mt\":\"Quiet Satellites\",\"ma\":\"Aurora Lane\"}]}";
    /**
     * The primary app; PlaylistTest expects its package in the market link of the header's more
     * item.
     */
    static final String APP = "{\"pkg\":\"com.example.apps\"}";

    /**
     * Static so that one server, started by the first test, serves every later test in the JVM.
     * Nothing here stops it.
     */
    private static PlaylistItemsServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    ActivityController<BcActivity> controller;
    BcActivity activity;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new PlaylistItemsServer(new File("stubs/data/playlists.json"));
            AppConfig.youtubeApiUrl = server.getUrl();
        }
        // the app's statics outlive an activity: start each test as a fresh process would
        DbHelper.getDatabase().close();
        // Nulling sharedDb after the close leaves no handle to the closed database. onCreate then
        // repeats the application's start-up.
        setStatic(DbHelper.class, "sharedDb", null);
        RuntimeEnvironment.getApplication().onCreate();
        ((List<?>) getStatic(PlayqueueAdapter.class, "playQueue")).clear();
        ((Map<?, ?>) getStatic(BcActivity.class, "metaCache")).clear();
        // These flags and the player keep their values between activities, so they are put back to
        // their start values here.
        setStatic(BcActivity.class, "backPressedOnce", false);
        setStatic(PlayerController.class, "buffering", false);
        BcActivity.player = null;
        // Cleared so that each test picks its own config through remoteConfig.
        System.clearProperty(com.google.firebase.b.a_2.FILE_PROPERTY);
    }

    // the remote-config server's values: key, value, key, value...
    void remoteConfig(String... keyValues) throws Exception {
        // A value that starts with { is written raw as a JSON object, and any other value is
        // written as a quoted string. Nothing is escaped. For example, ("a", "x", "b",
        // "{\"k\":1}") gives {"a":"x","b":{"k":1}}. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the missing value.
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":")
                    .append(keyValues[i + 1].startsWith("{") ? keyValues[i + 1] : "\"" + keyValues[i + 1] + "\"");
        }
        // The TemporaryFolder rule deletes the file once the test ends.
        File file = temp.newFile();
        Files.write(file.toPath(), json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(com.google.firebase.b.a_2.FILE_PROPERTY, file.getPath());
    }

    BcActivity start() {
        controller = Robolectric.buildActivity(BcActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    // starts with the chart playlist and its meta, and waits for the rows
    BcActivity startLoaded() throws Exception {
        remoteConfig(AppConfig.homePlaylistKey, PLAYLIST, AppConfig.homeMetaKey, META, AppConfig.primaryAppKey, APP);
        start();
        // Waits for all 10 playlist rows.
        waitFor(() -> rowCount() == 10);
        // the start's own load comes 200 ms in: let it finish too
        idle(250);
        // The load is finished once playlistLoadTask is back to null.
        waitFor(() -> loadTask() == null);
        return activity;
    }

    /**
     * Checks the condition before each turn, so a condition that is already true returns without
     * idling. Each turn runs 50 ms of looper time and sleeps 10 ms. After 200 turns, about 10
     * seconds of looper time, it fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); ++i) {
            if (i == 200) {
                fail("timed out");
            }
            idle(50);
            Thread.sleep(10);
        }
    }

    // lets background work finish and hands its results to the main thread
    static void settle() throws InterruptedException {
        // The real-time sleep lets other threads post their results; idle() then runs everything
        // already queued on the main looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ListView playlists() {
        return activity.findViewById(R.id.playlists);
    }

    int rowCount() {
        // Header views are not counted as rows.
        return playlists().getAdapter().getCount() - playlists().getHeaderViewsCount();
    }

    View row(int index) {
        // Index 0 is the first row after the headers. A null convertView makes the adapter build a
        // new view.
        return playlists().getAdapter().getView(index + playlists().getHeaderViewsCount(), null, playlists());
    }

    View header() {
        // Position 0 is taken to be the header view.
        return playlists().getAdapter().getView(0, null, playlists());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    RecyclerView queueView() {
        return activity.findViewById(R.id.mediaplayer_playqueue_listview);
    }

    PlayqueueAdapter queue() {
        return (PlayqueueAdapter) queueView().getAdapter();
    }

    @SuppressWarnings("unchecked")
    static List<MediaObject> queueItems() throws Exception {
        // Returns the adapter's live static list, not a copy, so clearing it empties the queue
        // itself.
        return (List<MediaObject>) getStatic(PlayqueueAdapter.class, "playQueue");
    }

    static List<String> queuedIds() throws Exception {
        List<String> ids = new java.util.ArrayList<>();
        for (MediaObject item : queueItems()) {
            ids.add(item.m_sVideoId);
        }
        return ids;
    }

    // opens a popup menu by its button and picks an item
    static void menu(View button, int itemId) {
        // The click shows the popup, ShadowPopupMenu hands back the one shown last, and idle(0)
        // runs whatever the chosen action posted.
        button.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle(0);
    }

    // the text a share or a send intent carries
    Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A chooser is unwrapped so tests see the share or send intent inside it. Each call takes
        // the next started activity from the shadow.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    d.Player player() {
        // Looks up the fragment tagged MPIX9EC2 and returns its getPlayer().
        return ((d) activity.getFragmentManager().findFragmentByTag("MPIX9EC2")).getPlayer();
    }

    private Object loadTask() {
        // Reads the private playlistLoadTask field. A reflection error becomes an AssertionError,
        // so a renamed field fails the test instead of passing silently.
        try {
            Field field = BcActivity.class.getDeclaredField("playlistLoadTask");
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Passing null as the receiver works only for static fields.
     */
    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
