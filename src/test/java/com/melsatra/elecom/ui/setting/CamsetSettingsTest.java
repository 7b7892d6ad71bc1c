/*
 * Drives the settings screens end to end in Robolectric, with each test building its activities or
 * fragments, clicking their views and then checking views, stored values or what the servers
 * received. One VendorServer is started for the whole class on a free port, and its base URL is
 * passed to RetrofitFactory through a system property, so every network call the screens make goes
 * to it. The feedback tests also start an OssServer and point OssSimpleUpload at it through
 * another property, which is cleared in a finally block. Work that completes off the main thread
 * is awaited with waitFor, which keeps draining the main looper until a condition holds.
 */
package com.melsatra.elecom.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.R;
import com.melsatra.elecom.api.support.RetrofitFactory;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.FbUnbindEvent;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem;
import com.melsatra.elecom.service.setting.selection_items.SelectionItem_image_share_quality;
import com.melsatra.elecom.service.setting.setting_items.Item_auto_stop;
import com.melsatra.elecom.service.setting.setting_items.Item_question_and_feedback;
import com.melsatra.elecom.service.setting.setting_items.SettingItem;
import com.melsatra.elecom.service.user.LoginUser;
import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.account.ResetPasswordActivity;
import com.melsatra.elecom.ui.account.SigninActivity;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.elecom.ui.view.dialog.AirUploadLogDialog;
import com.melsatra.elecom.upload.OssSimpleUpload;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.widget.AccountEditText;
import com.melsatra.elecom.widget.toast.InstaToast;
import com.melsatra.stuboss.OssServer;
import com.melsatra.stubserver.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The settings list, setting selection, logo, web page, sign-in and reset password, feedback and
 * log upload, against the vendor server and OSS stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CamsetSettingsTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so the URL must be read back from the server
        // rather than built from a fixed port.
        server = VendorServer.start(0);
        // Must be set before any screen makes a request, or RetrofitFactory would not use the
        // local server.
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property keeps later test classes in the same JVM from sending requests to
        // a server that is gone.
        server.stop();
        System.clearProperty(RetrofitFactory.BASE_URL_PROPERTY);
    }

    /**
     * Polls for up to 15 seconds, draining the main looper on each pass so callbacks posted from
     * network threads can run. The final assert checks the condition once more, so a condition
     * that turns true on the last pass still passes, and a timeout fails with a message.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * Returns the text of the toast view tagged with InstaToast.class inside the activity's
     * content, or null when no toast is shown; the text is read from the toast box's first child.
     */
    private static String toastText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View box = content.findViewWithTag(InstaToast.class);
        return box == null ? null : ((TextView) ((ViewGroup) box).getChildAt(0)).getText().toString();
    }

    /**
     * Hosts SettingFragment in a plain FragmentActivity, and commitNow makes the list view exist
     * on return. Each call builds a new activity, so a second call shows the state reloaded from
     * storage.
     */
    private static ListView showSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        return host.findViewById(R.id.listView);
    }

    /**
     * Returns the first row whose item is an instance of the class, and fails the test when no row
     * matches.
     */
    private static int positionOf(ListView list, Class<?> itemClass) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (itemClass.isInstance(list.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(itemClass + " not listed");
    }

    @Test
    public void theSettingsListShowsItsGroupsAndAToggleSurvivesANewFragment() {
        ListView list = showSettings();
        // Seventeen rows in all; rows 0 and 2 are group titles, held in the adapter as plain
        // strings.
        assertEquals(17, list.getAdapter().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me), list.getAdapter().getItem(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shooting_set), list.getAdapter().getItem(2));
        int autoStop = positionOf(list, Item_auto_stop.class);
        boolean before = ((SettingItem) list.getAdapter().getItem(autoStop)).isChecked();
        // Uses the row's own position as its id, as the list would for a real tap.
        list.performItemClick(list.getAdapter().getView(autoStop, null, list), autoStop, autoStop);

        // A new fragment shows the flipped toggle only if the click stored it, and the stored
        // value is non-empty exactly when the toggle is on.
        ListView again = showSettings();
        assertEquals(!before, ((SettingItem) again.getAdapter().getItem(autoStop)).isChecked());
        assertEquals(!before, AppValue.notEmpty("SETTING_AUTO_STOP"));
    }

    @Test
    public void aNewUnbindClosesTheShownResultAndKeepsItsProgress() throws Exception {
        showSettings();
        // The dialog shown for the first event must be closed by the second, while the dialog the
        // second event opened stays up after the main looper has run the tasks that came due.
        EventBus.getDefault().post(new FbUnbindEvent(1));
        Dialog result = ShadowDialog.getLatestDialog();
        EventBus.getDefault().post(new FbUnbindEvent(0));
        Dialog progress = ShadowDialog.getLatestDialog();
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.isShowing());
        assertTrue(progress.isShowing());
    }

    @Test
    public void aSelectionIsStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSelectionActivity.class)
                .putExtra(SettingSelectionActivity.PK_selectionId, SelectionItem.Ids.image_share_quality);
        SettingSelectionActivity activity = Robolectric.buildActivity(SettingSelectionActivity.class, intent).setup().get();
        RecyclerView options = activity.findViewById(R.id.recyclerView);
        // The list gets no layout pass on its own; measuring and laying it out creates the child
        // rows that the click needs.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        // Clicking the second option must store a quality of 80, both in the selection item and
        // under SETTING_PHOTO_SHARE_QUALITY.
        options.getChildAt(1).performClick();
        SelectionItem_image_share_quality quality =
                (SelectionItem_image_share_quality) SelectionItem.getInstanceForId(SelectionItem.Ids.image_share_quality);
        assertEquals(80, quality.getSelectedQuality());
        assertEquals(Integer.valueOf(80), AppValue.getAsInt("SETTING_PHOTO_SHARE_QUALITY"));
    }

    @Test
    public void aCroppedLogoIsAddedAndAppliedAndTheEleventhIsRefused() throws Exception {
        // Stored before the activity is built, so the activity opens on the custom logo list.
        AppValue.set("LOGO_TYPE", Logo.LogoType.CUSTOM.toString());
        ChooseLogoActivity choose = Robolectric.buildActivity(ChooseLogoActivity.class).setup().windowFocusChanged(true).get();
        RecyclerView logos = choose.findViewById(R.id.logoRecyclerView);
        logos.measure(0, 0);
        logos.layout(0, 0, 1000, 200);
        // The first cell opens the picker; the started intent wraps a GET_CONTENT request in
        // EXTRA_INTENT.
        logos.getChildAt(0).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A real 40 by 20 PNG is written so that the crop screen has an image to decode.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // Handing back the picked file must make the logo screen start CropActivity with it.
        Intent cropIntent = shadowOf(choose).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        // The crop result carries the path of the saved logo, which is then handed back to the
        // logo screen as its result.
        Intent cropped = shadowOf(crop).getResultIntent();
        String path = cropped.getStringExtra("custom_logo_path");
        assertTrue(new File(path).exists());
        shadowOf(choose).receiveResult(cropIntent, Activity.RESULT_OK, cropped);

        LogoManager logoManager = LogoManager.getInstance();
        assertEquals(1, logoManager.getLogoList(Logo.LogoType.CUSTOM).size());
        assertEquals(path, logoManager.getCurrentLogo().getLogoId());

        // Nine more bring the custom list to ten, which the final click must not exceed.
        for (int i = 0; i < 9; i++) {
            logoManager.addCustomLogo(new Logo(Logo.LogoType.CUSTOM, path + i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again so that its cells match the grown logo list before the second
        // click.
        logos.measure(0, 0);
        logos.layout(0, 0, 1000, 200);
        logos.getChildAt(0).performClick();
        // At the limit, no picker is started and a toast names the limit instead.
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertEquals(choose.getString(R.string.custom_logo_max), toastText(choose));
        assertEquals(10, logoManager.getLogoList(Logo.LogoType.CUSTOM).size());
    }

    @Test
    public void aWebPageLoadsTheUrlItWasGiven() {
        String url = server.getBaseUrl() + "page/help";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("title", "Help").putExtra("url", url);
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void signInShowsTheServersErrorForAWrongPasswordAndStoresTheUserForTheRightOne() throws Exception {
        LoginUser.clean();
        server.addAccount("ann@mail.example", "right-pass1");
        // The account and password fields are filled before the click, which reads them.
        final SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((AccountEditText) signin.findViewById(R.id.accountEditText)).setText("ann@mail.example");
        ((AccountEditText) signin.findViewById(R.id.passwordEditText)).setText("wrong-pass1");
        signin.findViewById(R.id.okButton).performClick();
        // The toast must show the message that the app maps to the server's wrong-password code,
        // and no user may be stored.
        final String wrong = com.melsatra.elecom.api.error.ErrorMsg.get(VendorServer.WRONG_PASSWORD);
        waitFor(() -> toastText(signin) != null && toastText(signin).contains(wrong));
        assertNull(LoginUser.getInstance());

        ((AccountEditText) signin.findViewById(R.id.passwordEditText)).setText("right-pass1");
        signin.findViewById(R.id.okButton).performClick();
        waitFor(() -> LoginUser.getInstance() != null);
        assertEquals("ann@mail.example", LoginUser.getInstance().getAccount());
        // After a good sign-in the stored user carries the account, and the screen finishes.
        assertTrue(signin.isFinishing());
    }

    /**
     * Returns the activity's ResetPasswordValidationFragment, or null while it has not been added.
     */
    private static android.support.v4.app.Fragment validation(FragmentActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.melsatra.elecom.ui.account.ResetPasswordValidationFragment) return fragment;
        }
        return null;
    }

    @Test
    public void resetPasswordWithTheIssuedCaptchaLogsTheUserIn() throws Exception {
        LoginUser.clean();
        server.addAccount("bob@mail.example", "old-pass12");
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((AccountEditText) reset.findViewById(R.id.emailEditText)).setText("");
        reset.findViewById(R.id.okButton).performClick();
        assertEquals(reset.getString(R.string.email_error), toastText(reset));
        assertTrue(server.getMails().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();// ButterKnife takes the next click after a main-loop turn

        ((AccountEditText) reset.findViewById(R.id.emailEditText)).setText("bob@mail.example");
        reset.findViewById(R.id.okButton).performClick();
        // The validation form is added once the server has sent a code, and its view is filled
        // only after it exists.
        waitFor(() -> validation(reset) != null && validation(reset).getView() != null);
        View form = validation(reset).getView();
        // Reads the code that the server issued for this address and purpose, as a user would read
        // it from the mail.
        String code = server.getCaptcha("bob@mail.example", "forgetAccountPassword");
        assertNotNull(code);
        ((AccountEditText) form.findViewById(R.id.passwordEditText)).setText("new-pass12");
        ((AccountEditText) form.findViewById(R.id.captchaEditText)).setText(code);
        form.findViewById(R.id.okButton).performClick();
        waitFor(() -> LoginUser.getInstance() != null);
        assertEquals("bob@mail.example", LoginUser.getInstance().getAccount());
        // A successful reset signs the user in with a non-empty token.
        assertFalse(LoginUser.getInstance().getUserToken().isEmpty());
    }

    @Test
    public void codeSentAfterLeavingTheResetScreenIsDropped() throws Exception {
        // The code request is sent, then the screen is left and destroyed before any reply can be
        // handled.
        server.addAccount("ann@mail.example", "old-pass12");
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        ResetPasswordActivity reset = controller.get();
        ((AccountEditText) reset.findViewById(R.id.emailEditText)).setText("ann@mail.example");
        reset.findViewById(R.id.okButton).performClick();
        reset.onBackPressed();
        controller.pause().stop().destroy();
        // Waiting until the server has issued the code shows that the request went through; the
        // further second of draining gives a late callback time to run.
        waitFor(() -> server.getCaptcha("ann@mail.example", "forgetAccountPassword") != null);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // No validation form may be added to the destroyed screen.
        assertNull(validation(reset));
    }

    /**
     * Writes UTF-8 text to a file under external storage, creating any missing folders.
     */
    private static File writeLog(String dir, String name, String text) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Opens feedback the way a user does, from the settings row, then builds
     * QuestionAndHelpActivity from the intent that the click started and fills its email and
     * description fields.
     */
    private static QuestionAndHelpActivity openFeedback(String email, String description) {
        ListView list = showSettings();
        int row = positionOf(list, Item_question_and_feedback.class);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QuestionAndHelpActivity feedback = Robolectric.buildActivity(QuestionAndHelpActivity.class, started).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText(email);
        ((EditText) feedback.findViewById(R.id.feedback_description)).setText(description);
        return feedback;
    }

    /**
     * Returns the upload dialog's window view, or null when the fragment tagged upload_log is
     * absent or its dialog has not been created.
     */
    private static View uploadDialogView(QuestionAndHelpActivity feedback) {
        AirUploadLogDialog dialog = (AirUploadLogDialog) feedback.getSupportFragmentManager().findFragmentByTag("upload_log");
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Counts the server records of kind feedback that were sent with this email.
     */
    private static int feedbackCount(String email) {
        int count = 0;
        for (JSONObject record : server.getRecords()) {
            if ("feedback".equals(record.getString("kind")) && email.equals(record.getJSONObject("feedback").getString("email"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void feedbackFromTheSettingsRowReachesTheServerAndTheLogsLandInOss() throws Exception {
        File crashLog = writeLog(AppConstants.Constants.DIR_MAIN_CRASHLOG, "crash_1.log", "crash");
        File appLog = writeLog(AppConstants.Constants.DIR_MAIN_CRASHLOG_INSTALOG, "insta.log", "app log");
        // Both log folders get a file, so the send has two logs to upload.
        OssServer oss = OssServer.start(0);
        System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, oss.getEndpoint());
        try {
            final QuestionAndHelpActivity feedback = openFeedback("cy@mail.example", "");
            feedback.findViewById(R.id.feedback_send).performClick();
            // An empty description is refused locally with a toast.
            assertEquals(feedback.getString(R.string.feedback_description_empty), toastText(feedback));

            ((EditText) feedback.findViewById(R.id.feedback_description)).setText("Preview stops");
            feedback.findViewById(R.id.feedback_send).performClick();
            waitFor(() -> feedback.getString(R.string.feedback_sent).equals(toastText(feedback)));
            assertNull(uploadDialogView(feedback));
            // A successful send closes any upload dialog and leaves exactly one feedback record
            // for this email.
            assertEquals(1, feedbackCount("cy@mail.example"));

            Set<String> stored = new HashSet<>();
            Set<String> recorded = new HashSet<>();
            // Each object name is split at its first slash; the part before it selects where to
            // read from, and the part after it is the key. For example, a name of x/k reads k from
            // x and expects the URL base plus files/k.
            for (String name : oss.names()) {
                stored.add(new String(oss.getObject(name.substring(0, name.indexOf('/')), name.substring(name.indexOf('/') + 1)), "UTF-8"));
                recorded.add(server.getBaseUrl() + "files/" + name.substring(name.indexOf('/') + 1));
            }
            Set<String> logs = new HashSet<>();
            logs.add(new String(Files.readAllBytes(crashLog.toPath()), "UTF-8"));
            logs.add(new String(Files.readAllBytes(appLog.toPath()), "UTF-8"));
            // The uploaded contents must be exactly the two log texts.
            assertEquals(logs, stored);
            for (JSONObject record : server.getRecords()) {
                recorded.remove(record.getString("log_url"));
            }
            // Every upload must be referred to by some record's log_url.
            assertTrue(recorded.isEmpty());
        } finally {
            System.clearProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY);
            oss.stop();
        }
    }

    @Test
    public void aFailedLogUploadOffersRetryWhichStoresTheLog() throws Exception {
        writeLog(AppConstants.Constants.DIR_MAIN_CRASHLOG, "crash_2.log", "crash");
        // Starting and then stopping a server gives an endpoint where nothing answers, so the
        // first upload fails.
        OssServer down = OssServer.start(0);
        down.stop();
        OssServer oss = OssServer.start(0);
        System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, down.getEndpoint());
        try {
            final QuestionAndHelpActivity feedback = openFeedback("dee@mail.example", "No sound");
            feedback.findViewById(R.id.feedback_send).performClick();
            waitFor(() -> uploadDialogView(feedback) != null
                    && uploadDialogView(feedback).findViewById(R.id.dialog_upload_log_confirm).getVisibility() == View.VISIBLE);
            String title = ((TextView) uploadDialogView(feedback).findViewById(R.id.dialog_upload_log_title)).getText().toString();
            // The dialog title must carry the upload-failure error code.
            assertTrue(title, title.contains(String.valueOf(AppConstants.ErrorCode.DO_UPLOAD_LOG_FAIL)));

            // The endpoint is switched before the retry, so the retry must read the property again
            // at upload time.
            System.setProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY, oss.getEndpoint());
            uploadDialogView(feedback).findViewById(R.id.dialog_upload_log_confirm).performClick();
            // The retry has succeeded when the live server holds one object and the dialog has
            // closed.
            waitFor(() -> oss.names().size() == 1 && uploadDialogView(feedback) == null);
        } finally {
            System.clearProperty(OssSimpleUpload.OSS_ENDPOINT_PROPERTY);
            oss.stop();
        }
    }
}
