/*
 * Starts the whole activity once, against the local playlist server and a remote-config file. It
 * waits for the chart rows, then prints each row, the play queue size and the player's text to
 * standard output. Last, it draws the window into target/bc_start.png. No assertion is made: the
 * printed table and the image are the output.
 */
package link.nesh.apps.channel.bc6pv3ba74djaaq;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import youtube.api.PlaylistItemsServer;

import static org.robolectric.Shadows.shadowOf;

// The app's start: BcActivity as Android builds it, with the stand-in YouTube Data API server
// and the remote-config values in stubs/data. Run: mvn test -Dtest=BcStart
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class BcStart {

    @Test
    public void start() throws Exception {
        PlaylistItemsServer server = new PlaylistItemsServer(new File("stubs/data/playlists.json"));
        AppConfig.youtubeApiUrl = server.getUrl();
        // A config file already named by the property is kept, and only otherwise is the bundled
        // remote_config.json used.
        if (System.getProperty(com.google.firebase.b.a_2.FILE_PROPERTY) == null) {
            System.setProperty(com.google.firebase.b.a_2.FILE_PROPERTY, "stubs/data/remote_config.json");
        }

        BcActivity activity = Robolectric.buildActivity(BcActivity.class).setup().get();
        ListView playlists = activity.findViewById(R.id.playlists);
        // Polls for up to 20 seconds. Each turn runs 100 ms of the paused main looper, then sleeps
        // 20 ms of real time so background loading threads can progress. The loop ends as soon as
        // the adapter holds more entries than its header views, which means at least one chart row
        // has arrived.
        long deadline = System.currentTimeMillis() + 20000;
        while (playlists.getAdapter().getCount() <= playlists.getHeaderViewsCount()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One more second of looper time lets work posted after the first rows arrive run before
        // printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Rows start after the header views, and each is built fresh with a null convertView. The
        // rank column prints blank when the rank view is not VISIBLE, which is how unranked rows
        // show.
        for (int i = playlists.getHeaderViewsCount(); i < playlists.getAdapter().getCount(); ++i) {
            View row = playlists.getAdapter().getView(i, null, playlists);
            TextView rank = row.findViewById(R.id.playlists_list_item_rank_text);
            System.out.printf("%3s  %-28s %-14s %s%n",
                    rank.getVisibility() == View.VISIBLE ? rank.getText() : "",
                    BcTestSupport.text(row, R.id.playlists_list_item_song), BcTestSupport.text(row, R.id.playlists_list_item_artist),
                    BcTestSupport.text(row, R.id.playlists_list_item_playtime));
        }
        android.support.v7.widget.RecyclerView queue = activity.findViewById(R.id.mediaplayer_playqueue_listview);
        System.out.println("play queue: " + queue.getAdapter().getItemCount() + " items");
        // The fragment tagged MPIX9EC2 is expected to have a TextView as its view, and that text
        // is printed as the player line.
        TextView screen = (TextView) activity.getFragmentManager().findFragmentByTag("MPIX9EC2").getView();
        System.out.println("player: " + screen.getText());

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w400dp-h800dp qualifier
        // fixes.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/bc_start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
        server.stop();
    }
}
