// Stand-in for Matisse (not served by any registry): only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the image picker. The picker is {@link MatisseActivity}; its result Intent holds
 * the picked files under two extras (see {@link MatisseActivity#createResult}):
 * <ul>
 * <li>{@link #EXTRA_RESULT_SELECTION_PATH} ("extra_result_selection_path"): an
 * {@code ArrayList<String>} of absolute file paths ({@code putStringArrayListExtra});</li>
 * <li>{@link #EXTRA_RESULT_SELECTION} ("extra_result_selection"): an {@code ArrayList<Uri>} of
 * the same files as file:// Uris, in the same order ({@code putParcelableArrayListExtra}).</li>
 * </ul>
 */
public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The result is delivered to this fragment's onActivityResult. */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity;
    }

    Fragment getFragment() {
        return fragment;
    }

    /** The picked paths, or an empty list when the Intent is null or holds none. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }

    /** The picked Uris, or an empty list when the Intent is null or holds none. */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<Uri>() : uris;
    }
}
