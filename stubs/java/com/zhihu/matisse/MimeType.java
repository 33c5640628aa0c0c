// Stand-in for Matisse (not served by any registry): only the members this app calls.
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** Image types the picker can list, matched by file extension. */
public enum MimeType {
    JPEG("jpg", "jpeg"),
    PNG("png"),
    GIF("gif"),
    BMP("bmp"),
    WEBP("webp");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** True when the file name ends with one of this type's extensions. */
    boolean matches(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /** True when the file name matches any of the given types. */
    public static boolean matchesAny(Set<MimeType> types, String fileName) {
        for (MimeType type : types == null ? Collections.<MimeType>emptySet() : types) {
            if (type.matches(fileName)) {
                return true;
            }
        }
        return false;
    }
}
