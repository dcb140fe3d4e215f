/*
 * Wraps a single player object handed in at construction and forwards playback, listener and
 * playlist calls to it, swallowing any exception. The player and the buffering flag are static, so
 * the static play, setAutoPlay and getBuffering calls act on whichever player the most recently
 * built controller stored. Four listener objects are passed to the player in the constructor:
 * three only log their callbacks, and the fourth records buffering state for getBuffering.
 * cueVideo and loadVideo build a short id list around one media item and pass it on with a start
 * index, and formatTime turns seconds into clock text.
 */
package link.nesh.apps.channel.list;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.channel.bc6pv3ba74djaaq.AppConfig;
import link.nesh.apps.channel.bc6pv3ba74djaaq.BcActivity;
import link.nesh.apps.media.MediaObject;

public class PlayerController {

    /**
     * Both flags are copied once, when the class is initialised, so later changes to AppConfig
     * have no effect here.
     */
    private static boolean logErrors = AppConfig.logErrors;
    private static boolean logEvents = AppConfig.logEvents;

    /**
     * With error logging off, the tag is an empty string even when event logging is on.
     */
    private static String logTag =
            logErrors ? PlayerController.class.getSimpleName() : "";

    /**
     * This is static and is overwritten by each new controller, so every instance and the static
     * methods share the last player passed in.
     */
    private static com.google.android.a.a.c player = null;

    private static boolean buffering = false;

	/**
	 * This list is reused across calls and cleared rather than replaced, so the same list object
	 * is passed to the player each time.
	 */
	private ArrayList<String> videoIds = null;

    public PlayerController(com.google.android.a.a.c youTubePlayer) {
        player = youTubePlayer;
        // The listener fields below are instance initialisers, which run before this body, so they
        // are already non-null here. A failure in one registration skips the ones after it.
        try {
            player.a(playbackListener);
            player.a(playlistListener);
            player.a(statusListener);
            player.a(bufferingListener);
        } catch(Exception ex) {
            if(logErrors) ex.printStackTrace();
        }
    }

    /**
     * Only logs each callback under a PS prefix and changes no state.
     */
    private com.google.android.a.a.c.e statusListener = new com.google.android.a.a.c.e() {

        @Override
        public void a() {
            if(logEvents) logDebug("PS onLoading()");
        }

        @Override
        public void a(String videoId) {
            if(logEvents) logDebug("PS onLoaded(), " + videoId);
        }

        @Override
        public void b() {
            if(logEvents) logDebug("PS onAdStarted()");
        }

        @Override
        public void c() {
            if(logEvents) logDebug("PS onVideoStarted()");
        }

        @Override
        public void d() {
            if(logEvents) logDebug("PS onVideoEnded()");
        }

        @Override
        public void a(com.google.android.a.a.c.a_2 errorReason) {
            if(logEvents) logDebug("PS onError(), " + errorReason.toString());
        }
    };

    private com.google.android.a.a.c.d playbackListener = new com.google.android.a.a.c.d() {

        @Override
        public void a() {
            if(logEvents) logDebug("PBE onPlaying()");
        }

        @Override
        public void b() {
            if(logEvents) logDebug("PBE onPaused()");
        }

        @Override
        public void c() {
            if(logEvents) logDebug("PBE onStopped()");
        }

        @Override
        public void a(boolean isBuffering) {
            if(logEvents) logDebug("PBE onBuffering(), " + isBuffering);
        }

        @Override
        public void a(int newPositionMillis) {
            if(logEvents) logDebug("PBE onSeekTo(), " + newPositionMillis);
       	}
    };

    private com.google.android.a.a.c.f playlistListener = new com.google.android.a.a.c.f() {
        @Override
        public void a() {
            if(logEvents) logDebug("PLE onPrevious()");
        }

        @Override
        public void b() {
            if(logEvents) logDebug("PLE onNext()");
        }

        @Override
        public void c() {
            if(logEvents) logDebug("PLE onPlaylistEnded()");
        }
    };

    /**
     * This is the only listener that updates state: it stores the flag that getBuffering returns.
     */
    private com.google.android.a.a.c.b bufferingListener = new com.google.android.a.a.c.b() {

        @Override
        public void a(boolean isBuffering) {
             buffering = isBuffering;
        }
    };

    /**
     * These three setters do nothing when no player has been stored.
     */
    public void setPlaybackListener(com.google.android.a.a.c.d listener) {
        if(player!=null) {
            try {
                player.a(listener);
            } catch(Exception ex) {
                if(logErrors) ex.printStackTrace();
            }
        }
    }

    public void setStatusListener(com.google.android.a.a.c.e listener) {
        if(player!=null) {
            try {
                player.a(listener);
            } catch(Exception ex) {
                if(logErrors) ex.printStackTrace();
            }
        }
    }

    public void setPlaylistListener(com.google.android.a.a.c.f listener) {
        if(player!=null) {
            try {
                player.a(listener);
            } catch(Exception ex) {
                if(logErrors) ex.printStackTrace();
            }
        }
    }

    public void setPlaylist(List<String> youTubeIds) {
        if(player!=null) {
            try {
                player.a(youTubeIds);
            } catch(Exception ex) {
                if(logErrors) ex.printStackTrace();
            }
        }
    }

	/**
	 * The id list holds the media id once, plus one extra copy when the item is not first and
	 * another when it is not last. For example, a middle item gives [id, id, id] with start index
	 * 1, and a first item that is not last gives [id, id] with start index 0, so the start index
	 * always points at a copy of the id.
	 */
	public void cueVideo(MediaObject media, boolean isFirst, boolean isLast) {
        if(player!=null && media!=null) {
            if(videoIds==null) {
                videoIds = new ArrayList<String>();
            } else {
                videoIds.clear();
            }

		    videoIds.add(media.m_sVideoId);
		    if(!isFirst) {
                videoIds.add(media.m_sVideoId);
		    }
		    if(!isLast) {
                videoIds.add(media.m_sVideoId);
		    }

		    try {
		    	player.b(videoIds, isFirst ? 0 : 1, 0);
		    } catch(Exception ex) {
		    	ex.printStackTrace();
                // Only an IllegalStateException is passed on, as a message to the main handler,
                // and only if that handler exists.
                if(ex instanceof IllegalStateException) {
                    if(BcActivity.mainHandler!=null)
                        BcActivity.mainHandler.sendEmptyMessage(109002);
                }
		    }
        }
	}

    /**
     * Builds the list the same way as cueVideo but calls the player's two-argument-list a
     * overload, and it sends no handler message on failure.
     */
    public void loadVideo(MediaObject media, boolean isFirst, boolean isLast) {
        if(player!=null && media!=null) {
            if(videoIds==null) {
                videoIds = new ArrayList<String>();
            } else {
                videoIds.clear();
            }

            videoIds.add(media.m_sVideoId);
            if(!isFirst) {
                videoIds.add(media.m_sVideoId);
            }
            if(!isLast) {
                videoIds.add(media.m_sVideoId);
            }

            try {
                player.a(videoIds, isFirst ? 0 : 1, 0);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Makes the same player call as play, but on an IllegalStateException it also notifies the
     * main handler.
     */
    public static void playAndRecover() {
        if (player != null) {
            try {
                player.a();
            } catch (Exception ex) {
                if (logErrors) ex.printStackTrace();
                if (ex instanceof IllegalStateException) {
                    if (BcActivity.mainHandler != null)
                        BcActivity.mainHandler.sendEmptyMessage(109002);
                }
            }
        }
    }

    public static void play() {
        if (player != null) {
            try {
                player.a();
            } catch (Exception ex) {
                if (logErrors) ex.printStackTrace();
            }
        }
    }

    public static void setAutoPlay(boolean autoPlay) {
        if (player != null) {
            try {
                player.a(autoPlay);
            } catch (Exception ex) {
                if (logErrors) ex.printStackTrace();
            }
        }
    }

    /**
     * Returns false both when there is no player and when the player call throws.
     */
    public boolean isPlaying() {
        if (player != null) {
            try {
               return player.c();
            } catch (Exception ex) {
                if (logErrors) ex.printStackTrace();
            }
        }
        return false;
    }

    public static boolean getBuffering() {
        return buffering;
    }

    /**
     * Like isPlaying, this answers false when there is no player or the call fails.
     */
    public boolean isReady() {
        if(player!=null) {
            try {
                return player.b();
            } catch(Exception ex) {
                if(logErrors) ex.printStackTrace();
            }
        }
        return false;
    }

    private static void logDebug(String text) {
        // Callers already check logEvents. Concatenating with an empty string turns a null text
        // into the string "null".
        if(logEvents) Log.i(logTag, "" + text);
    }

    /**
     * For 3725 seconds: hours 1, minutes (3725-3600)/60 = 2, seconds 5, which gives "1:02:05", or
     * "01:02:05" with withZero. For 65 seconds the hour field is dropped, giving "1:05" or
     * "01:05".
     */
    public static String formatTime(int seconds, boolean withZero) {
        int hours = seconds / 3600;
        int minutes = (seconds - hours*3600) / 60;
        int rest = seconds - hours*3600 - minutes*60;
        // For non-negative input, rest is already below 60, so the modulo leaves it unchanged.
        int sec = rest % 60;

        // without leading zeros, an empty string is returned when the duration is not positive
        if(!withZero && seconds<=0) {
            return "";
        }
        if(hours==0) {
            return String.format(withZero ? "%02d:%02d" : "%d:%02d", minutes, sec);
        } else {
            return String.format(withZero ? "%02d:%02d:%02d" : "%d:%02d:%02d", hours, minutes, sec);
        }
    }
}
