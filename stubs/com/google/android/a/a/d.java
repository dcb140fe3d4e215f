// Stand-in for the YouTube Android Player API's YouTubePlayerFragment, under its shrunk name.
// Its player keeps the videos it was given and the current one, shows that video's id, and
// tells its listeners what each call implies; the methods below the player's own are what a
// person or the video itself would do on a device (pause, skip, end, fail, buffer).
package com.google.android.a.a;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class d extends Fragment implements c.g {

    private String developerKey;
    private c.c_2 initializedListener;
    private TextView screen;
    private Player player;

    public static d a() {
        return new d();
    }

    @Override
    public void a(String developerKey, c.c_2 listener) {
        this.developerKey = developerKey;
        this.initializedListener = listener;
        if (screen != null) {
            initialize();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        if (initializedListener != null) {
            initialize();
        }
        return screen;
    }

    private void initialize() {
        if (developerKey == null || developerKey.isEmpty()) {
            initializedListener.a(this, com.google.android.a.a.b.DEVELOPER_KEY_INVALID);
            return;
        }
        if (player == null) {
            player = new Player();
        }
        initializedListener.a(this, player, false);
    }

    public Player getPlayer() {
        return player;
    }

    public class Player implements c {

        private c.d playbackListener;
        private c.e stateListener;
        private c.f playlistListener;
        private c.b bufferingListener;

        private final List<String> videoIds = new ArrayList<>();
        private int index = -1;
        private boolean autoPlay = true;
        private boolean playing = false;

        @Override
        public void a(c.d listener) {
            playbackListener = listener;
        }

        @Override
        public void a(c.e listener) {
            stateListener = listener;
        }

        @Override
        public void a(c.f listener) {
            playlistListener = listener;
        }

        @Override
        public void a(c.b listener) {
            bufferingListener = listener;
        }

        @Override
        public void a(List<String> videoIds) {
            open(videoIds, 0, false);
        }

        @Override
        public void b(List<String> videoIds, int startIndex, int timeMillis) {
            // timeMillis is ignored here, so the video starts from its beginning; the library's
            // cueVideos starts it at that offset.
            open(videoIds, startIndex, false);
        }

        @Override
        public void a(List<String> videoIds, int startIndex, int timeMillis) {
            // timeMillis is ignored here as well, unlike the library's loadVideos, which starts at
            // that offset.
            open(videoIds, startIndex, autoPlay);
        }

        @Override
        public void a() {
            if (index < 0 || playing) {
                return;
            }
            playing = true;
            if (stateListener != null) stateListener.c();
            if (playbackListener != null) playbackListener.a();
            show();
        }

        @Override
        public void a(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public boolean b() {
            return playing;
        }

        @Override
        public boolean c() {
            return playing;
        }

        public String getVideoId() {
            return index < 0 ? null : videoIds.get(index);
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void pause() {
            playing = false;
            if (playbackListener != null) playbackListener.b();
            show();
        }

        public void stop() {
            playing = false;
            if (playbackListener != null) playbackListener.c();
            show();
        }

        public void buffer(boolean isBuffering) {
            if (bufferingListener != null) bufferingListener.a(isBuffering);
            if (playbackListener != null) playbackListener.a(isBuffering);
        }

        public void end() {
            playing = false;
            if (stateListener != null) stateListener.d();
            show();
        }

        public void fail(c.a_2 reason) {
            playing = false;
            if (stateListener != null) stateListener.a(reason);
        }

        public void previous() {
            if (playlistListener != null) playlistListener.a();
        }

        public void next() {
            if (playlistListener != null) playlistListener.b();
        }

        private void open(List<String> ids, int startIndex, boolean play) {
            videoIds.clear();
            videoIds.addAll(ids);
            index = startIndex;
            playing = false;
            if (stateListener != null) {
                stateListener.a();
                stateListener.a(getVideoId());
            }
            show();
            if (play) {
                a();
            }
        }

        private void show() {
            if (screen != null) {
                screen.setText(getVideoId() == null ? "" : getVideoId() + (playing ? "  \u25B6" : "  \u2016"));
            }
        }
    }
}
