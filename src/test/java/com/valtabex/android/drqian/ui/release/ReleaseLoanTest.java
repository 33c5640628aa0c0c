package com.valtabex.android.drqian.ui.release;

import static com.valtabex.android.drqian.ui.release.Forms.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity;
import com.valtabex.android.drqian.ui.release.loan.ReleaseLoanActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** Publishing and editing a loan offer, its photo cropped to 16:9. */
public class ReleaseLoanTest extends AppTestCase {

    /**
     * Runs before each test, so every form below opens signed in and with storage granted.
     */
    @Before
    public void signedIn() {
        login();
        grantStorage();
    }

    /**
     * Opens the form: an id of 0 asks for a new offer, and any other id asks to edit that loan.
     */
    private static ReleaseLoanActivity open(long loanId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseLoanActivity.class);
        // For an id of 0 no LOAN_ID extra is put at all, so the activity sees the extra as absent
        // rather than 0.
        if (loanId != 0) intent.putExtra(ReleaseLoanActivity.LOAN_ID, loanId);
        // setup() carries the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(ReleaseLoanActivity.class, intent).setup().get();
    }

    @Test
    public void publishesALoanOfferWithACroppedPhoto() throws Exception {
        ReleaseLoanActivity form = open(0);
        View root = form.getWindow().getDecorView();
        type(root, R.id.titleEdit, "房产抵押贷");
        // The minimum amount is entered in 万元, so "1.5" below means 1.5 万元.
        assertTrue(Screens.screenText(form).contains("最小金额(万元)"));
        type(root, R.id.price, "1.5");
        type(root, R.id.maxPrice, "50");
        type(root, R.id.interestRate, "0.8");
        type(root, R.id.description, "房产抵押");
        // Every text field is filled, so the refusal toast asserted next can only come from the
        // missing photo.
        root.findViewById(R.id.release).performClick();
        assertEquals("请上传相关图片", latestToast());

        root.findViewById(R.id.addImage).performClick();
        String photo = photo("loan.png");
        choosePhotos(form, photo);
        // Choosing a photo starts UCropActivity and not the upload, with the chosen file as its
        // input URI.
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(photo)), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop really runs, so the test writes the cropped output itself by copying the
        // original to the output path the form chose.
        Files.copy(new File(photo).toPath(), new File(output.getPath()).toPath());
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The remove button showing is the sign that the cropped photo has been taken and
        // uploaded.
        Screens.waitUntil("the uploaded photo", () -> root.findViewById(R.id.removeImage).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.release).performClick();
        // The success hint's views are found through the form's own window, so the test polls
        // until look_details exists.
        Screens.waitUntil("the published hint", () -> form.findViewById(R.id.look_details) != null);
        form.findViewById(R.id.look_details).performClick();

        // Tapping the hint finishes the form and starts the details screen, which receives the new
        // listing's id as the long extra "loanId".
        assertTrue(form.isFinishing());
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(LoanDetailsActivity.class.getName(), details.getComponent().getClassName());
        JsonObject loan = StandInServer.listing("loan", details.getLongExtra("loanId", 0));
        assertEquals("房产抵押贷", loan.get("title").getAsString());
        // "50" was typed but the server keeps a number, so it is compared as 50.0 with a
        // tolerance.
        assertEquals(50.0, loan.get("maxPrice").getAsDouble(), 0.001);
        assertEquals(0.8, loan.get("interestRate").getAsDouble(), 0.001);
        assertEquals(1, loan.get("ownerId").getAsInt());
        assertNotNull(StandInServer.uploaded(loan.get("image").getAsString()));
        LoanDetailsActivity shown = Robolectric.buildActivity(LoanDetailsActivity.class, details).setup().get();
        // The details screen joins the minimum and maximum with "~": 1.5 and 50 are shown as
        // "1.5~50.0万元".
        Screens.waitUntil("the typed amounts in 万元", () -> text(shown.getWindow().getDecorView(), R.id.price).equals("1.5~50.0万元"));
    }

    @Test
    public void editsALoanOfferKeepingItsPhoto() {
        // The image name is read before editing so that it can be compared with the name saved
        // after publishing.
        String image = StandInServer.listing("loan", 603).get("image").getAsString();
        ReleaseLoanActivity form = open(603);
        View root = form.getWindow().getDecorView();
        // The form loads loan 603 after it opens, so the test waits for the title "个人信用贷款" before
        // typing.
        Screens.waitUntil("loan 603 in the form", () -> text(root, R.id.titleEdit).equals("个人信用贷款"));
        // A lone "." gives no number, and publishing is refused with "请输入利率".
        type(root, R.id.interestRate, ".");
        root.findViewById(R.id.release).performClick();
        assertEquals("请输入利率", latestToast());
        type(root, R.id.interestRate, "0.55");
        root.findViewById(R.id.release).performClick();
        Screens.waitUntil("the published hint", () -> form.findViewById(R.id.back_home_page) != null);
        form.findViewById(R.id.back_home_page).performClick();

        assertTrue(form.isFinishing());
        JsonObject loan = StandInServer.listing("loan", 603);
        assertEquals(0.55, loan.get("interestRate").getAsDouble(), 0.001);
        // The photo was not touched, so the listing keeps the same image name and no request
        // reaches api/upload/image.
        assertEquals(image, loan.get("image").getAsString());
        assertNull(StandInServer.lastRequest("api/upload/image"));
    }
}
