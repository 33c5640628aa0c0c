package com.valtabex.android.drqian.ui.my;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.ui.my.info.PersonalInformationActivity;
import com.zhihu.matisse.ui.MatisseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

public class PersonalInformationActivityTest extends MyAreaTestCase {

    /** M3: a new avatar is uploaded, then the name and gender are saved with it. */
    @Test
    public void savesAvatarNameAndGender() throws Exception {
        login();
        PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.name);
        assertEquals("张伟", name.getText().toString());

        // Granted before the tap, since the tap is expected to start Matisse right away.
        shadowOf(screen.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.headLayout).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        // The photo only needs to exist as a file in the cache directory: a PNG signature followed
        // by three arbitrary bytes.
        File photo = new File(screen.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Feeds Matisse's result back as if the user picked this single path; this is what starts
        // the upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, MatisseActivity.createResult(Collections.singletonList(photo.getPath())));
        // headImage stays empty until the upload answers, so it is polled. Its value is then the
        // key used to look the file up on the server.
        waitUntil("the upload", () -> !headImage(screen).isEmpty());
        assertNotNull(StandInServer.uploaded(headImage(screen)));

        name.setText("小王");
        screen.findViewById(R.id.gender).performClick();
        OptionsPickerView<?> picker = OptionsPickerView.getShowing();
        // Option index 1 is the one shown as "女" and saved as sex 2 in the assertions below.
        picker.setSelectOptions(1);
        // Applies the selection as if it were confirmed, which updates the gender label.
        picker.returnData();
        assertEquals("女", text(screen.getWindow().getDecorView(), R.id.gender));
        screen.findViewById(R.id.save).performClick();
        // The screen finishes only after the save's answer, so finishing marks that the save is
        // complete.
        waitUntil("the save", screen::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = StandInServer.user(PHONE);
        assertEquals("小王", user.get("name").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals(headImage(screen), user.get("headImage").getAsString());
        // Checks the app's local copy of the user too, not just the server's record.
        assertEquals("小王", Constant.INSTANCE.getUSER().getName());
    }

    /** A blank name is refused with the code's message and nothing is sent. */
    @Test
    public void blankNameIsRefused() {
        login();
        PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name)).setText("  ");
        screen.findViewById(R.id.save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No update request reached the server at all.
        assertTrue(StandInServer.requests("api/myInfo/updateInfo").isEmpty());
    }

    /**
     * Looks the private field up by name. If the activity renames it, the reflective failure is
     * wrapped in an AssertionError so the test fails instead of erroring.
     */
    private static String headImage(PersonalInformationActivity screen) {
        try {
            Field field = PersonalInformationActivity.class.getDeclaredField("headImage");
            field.setAccessible(true);
            return (String) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
