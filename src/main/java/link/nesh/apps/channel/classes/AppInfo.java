package link.nesh.apps.channel.classes;

// A third-party app named by remote config: its store package or, without one, its url.
public class AppInfo {
    public String pkg, url;
}
