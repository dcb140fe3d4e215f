// Stand-in for Firebase Remote Config, under its shrunk name. "The server" is a JSON file of
// key/values named by the system property remoteconfig.file: a fetch reads it on a thread of its
// own (and fails when it can't), activation makes what was fetched current, and values fall back
// to the defaults from the app's XML resource.
package com.google.firebase.b;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.c.e;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class a_2 {

    public static final String FILE_PROPERTY = "remoteconfig.file";

    private static a_2 instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched = null;
    private f settings = new f.a_2().a();

    // getInstance
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // setConfigSettings
    public void a(f settings) {
        this.settings = settings;
    }

    // getInfo
    public d c() {
        return new d(settings);
    }

    // setDefaults from an XML resource of defaultsMap/entry/key/value
    public void a(int xmlResourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("remote config defaults: " + ex, ex);
        }
    }

    // fetch: every fetch reads the server file
    public e<Void> a(long cacheExpirationSeconds) {
        final e<Void> task = new e<>();
        final String file = System.getProperty(FILE_PROPERTY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> values = read(file);
                synchronized (a_2.this) {
                    fetched = values;
                }
                task.finish(values != null);
            }
        }).start();
        return task;
    }

    // activateFetched
    public synchronized boolean b() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    // getString: null when neither the server nor the defaults have the key
    public synchronized String a(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    // getBoolean
    public boolean b(String key) {
        return Boolean.parseBoolean(a(key));
    }

    private static Map<String, String> read(String file) {
        if (file == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return values;
        } catch (Exception ex) {
            return null;
        }
    }
}
