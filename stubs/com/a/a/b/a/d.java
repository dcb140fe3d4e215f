// Universal Image Loader's ImageScaleType under its shrunk name.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
    EXACTLY_STRETCHED(ImageScaleType.EXACTLY_STRETCHED);

    public final ImageScaleType type;

    d(ImageScaleType type) {
        this.type = type;
    }
}
