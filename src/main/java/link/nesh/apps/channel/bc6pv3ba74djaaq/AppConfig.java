package link.nesh.apps.channel.bc6pv3ba74djaaq;

public class AppConfig {

    public static boolean verbose   = false;
    public static boolean debug     = false;
    public static boolean logErrors = false;
    public static boolean logEvents = false;

    // application id of the chart meta in remote config
    public static final String appId = "bc6pv3ba74djaaq";

    // video handed to the player when nothing is queued
    public static final String videoId = "bc6Welcome0";

    // YouTube Data API v3 address
    public static String youtubeApiUrl = "https://www.googleapis.com/youtube/v3/";

    // remote config keys
    public static final String versionKey      = "bc_version";
    public static final String versionFlagKey  = "bc_version_flag";
    public static final String systemCheckKey  = "bc_system_check";
    public static final String homeMetaKey     = "bc_home_meta";
    public static final String homePlaylistKey = "bc_home_playlist";
    public static final String primaryAppKey   = "bc_primary_app";
    public static final String secondaryAppKey = "bc_secondary_app";

    // the YouTube API key of the app, for the player and the Data API
    private static final String apiKey = "YOUR_YOUTUBE_API_KEY";

    public static String getApiKey() {
        return apiKey;
    }
}
