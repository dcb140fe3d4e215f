// Stand-in for the YouTube Android Player API's YouTubePlayer and its listener types, under their shrunk names.
package com.google.android.a.a;

import java.util.List;

public interface c {

    // OnInitializedListener
    interface c_2 {
        void a(g provider, c player, boolean wasRestored);

        void a(g provider, com.google.android.a.a.b errorReason);
    }

    // PlaybackEventListener: playing, paused, stopped, buffering, seek
    interface d {
        void a();

        void b();

        void c();

        void a(boolean isBuffering);

        void a(int newPositionMillis);
    }

    // PlayerStateChangeListener: loading, loaded, error, ad started, video started, video ended
    interface e {
        void a();

        void a(String videoId);

        void a(a_2 errorReason);

        void b();

        void c();

        void d();
    }

    // PlaylistEventListener: previous, next, playlist ended
    interface f {
        void a();

        void b();

        void c();
    }

    // buffering
    interface b {
        void a(boolean isBuffering);
    }

    // Provider
    interface g {
        void a(String developerKey, c_2 listener);
    }

    // ErrorReason
    enum a_2 {
        INTERNAL_ERROR,
        NOT_PLAYABLE
    }

    void a(d listener);

    void a(e listener);

    void a(f listener);

    void a(b listener);

    // cue a playlist of videos
    void a(List<String> videoIds);

    // cue videos, starting at one of them
    void b(List<String> videoIds, int startIndex, int timeMillis);

    // load videos, starting at one of them; they play when autoplay is on
    void a(List<String> videoIds, int startIndex, int timeMillis);

    // play
    void a();

    void a(boolean autoPlay);

    // whether a video is ready and running
    boolean b();

    // whether a video is playing
    boolean c();
}
