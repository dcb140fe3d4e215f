// Universal Image Loader's ImageLoader under its shrunk name: hands every call on to the library.
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, com.a.a.b.f.a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, listener);
    }

    public void b() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void c() {
        ImageLoader.getInstance().clearDiskCache();
    }
}
