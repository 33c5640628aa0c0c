// Stand-in for Matisse (not served by any registry): only the members this app calls.
package com.zhihu.matisse.internal;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

/**
 * The options of the picker being opened. The image engine is an object, so it is handed to the
 * picker activity here rather than through the Intent; the other options travel in the Intent.
 */
public final class SelectionSpec {
    private static Set<MimeType> mimeTypes = MimeType.ofImage();
    private static ImageEngine imageEngine;

    private SelectionSpec() {
    }

    public static Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public static ImageEngine getImageEngine() {
        return imageEngine;
    }

    public static void set(Set<MimeType> types, ImageEngine engine) {
        mimeTypes = types == null ? MimeType.ofImage() : types;
        imageEngine = engine;
    }
}
