/*
 * Drives the publishing forms the way a user would, for the tests in this package. Text fields get
 * their text through setText. Picker fields are clicked, and the picker that opens is read back
 * through its static getShowing and confirmed. The photo picker is answered through Robolectric's
 * record of started activities, and photo files are written into the app cache so the forms get
 * real paths. A picker must be opened by the click before its positions are set, and choosePhotos
 * must follow the tap that starts the photo picker.
 */
package com.valtabex.android.drqian.ui.release;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.valtabex.android.drqian.start.Screens;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What a user does on the publishing forms: pickers, typing, picking photos. */
final class Forms {

    private Forms() {
    }

    /**
     * Grants both storage permissions on the Robolectric application shadow, so code that checks
     * them before opening the photo picker sees them granted.
     */
    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sets the text directly with no key events; the id must name a TextView or a subclass such as
     * EditText, or the cast fails.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the field and confirms these wheel positions in the picker it opens. */
    static void pick(View root, int id, int... options) {
        root.findViewById(id).performClick();
        OptionsPickerView<?> picker = OptionsPickerView.getShowing();
        // The click above has to open the picker first, because getShowing returns whatever picker
        // is showing. Wheels not given default to 0, so pick(form, id, 2) selects (2, 0, 0).
        picker.setSelectOptions(options[0], options.length > 1 ? options[1] : 0, options.length > 2 ? options[2] : 0);
        picker.returnData();
    }

    /** Taps the field and confirms this date in the date picker it opens (month 1-12). */
    static void pickDate(View root, int id, int year, int month, int day) {
        root.findViewById(id).performClick();
        TimePickerView picker = TimePickerView.getShowing();
        Calendar date = Calendar.getInstance();
        // Calendar months are zero-based, so pickDate(form, id, 2019, 6, 1) sets month 5, which is
        // June. The time of day keeps the current clock time.
        date.set(year, month - 1, day);
        picker.setDate(date);
        picker.returnData();
    }

    /** A photo on the phone. */
    static String photo(String name) throws IOException {
        // Writes a fixed twelve-byte content to a file of this name in the cache dir, replacing
        // any earlier file of the same name, and returns its absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4});
        }
        return file.getAbsolutePath();
    }

    /** Answers the photo picker that {@code activity} (or one of its fragments) opened last. */
    static void choosePhotos(Activity activity, String... paths) {
        // Takes the next recorded activity start of this activity and fails unless it targets
        // MatisseActivity, so no other activity may be started between the tap and this call.
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (!request.getComponent().getClassName().equals(MatisseActivity.class.getName())) {
            throw new AssertionError("the photo picker was not opened but " + request.getComponent());
        }
        List<String> list = new ArrayList<>();
        for (String path : paths) list.add(path);
        // Delivers RESULT_OK with the result MatisseActivity.createResult builds from the given
        // paths, in the given order.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, MatisseActivity.createResult(list));
    }

    static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls until the most recent toast has exactly this text; a matching toast that a later one
     * has replaced does not count.
     */
    static void waitForToast(String toast) {
        Screens.waitUntil("toast " + toast, () -> toast.equals(latestToast()));
    }
}
