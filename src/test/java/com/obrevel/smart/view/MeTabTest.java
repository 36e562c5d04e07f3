/*
 * Covers the Me tab's rows and the after-sales, feedback and about screens. opens clicks a row and
 * returns the next started intent, assertOpens checks that intent's target class, and confirm
 * presses confirm_btn on the latest dialog. The same rows lead to LoginActivity while logged out
 * and to their own screens after login(ALEX), so each test sets the login state before clicking.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrevan.base.define.Constant;
import com.garrevan.base.domain.Msg;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DataManager;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.logic.SessionManager;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTestCase {

    private static Intent opens(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // Returns null when the click starts nothing; assertOpens then fails with
        // NullPointerException rather than an assertion message.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> next, Activity screen, int row) {
        assertEquals(next.getName(), opens(screen, row).getComponent().getClassName());
    }

    private static void tapVersion(AboutActivity about, int times) {
        // Taps without any idle() between them; the about test shows that two taps open nothing
        // and a third opens the confirm dialog.
        for (int i = 0; i < times; i++) {
            about.findViewById(R.id.about_version_txt).performClick();
        }
    }

    private static void confirm() {
        // Throws if no dialog has been shown yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void rowsOpenTheirScreensAndTheBadgeShowsUnreadMessagesWhileLoggedIn() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_me_layout).performClick();
        View badge = main.findViewById(R.id.unread_badge);
        // While logged out, the badge is hidden and the account row opens LoginActivity.
        assertEquals(View.GONE, badge.getVisibility());
        assertOpens(LoginActivity.class, main, R.id.my_account_layout);
        assertOpens(SailedServiceActivity.class, main, R.id.after_sales_layout);
        assertOpens(AboutActivity.class, main, R.id.about_layout);

        login(ALEX);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertOpens(MyAccountActivity.class, main, R.id.my_account_layout);
        assertOpens(MsgListActivity.class, main, R.id.msg_layout);
        // Marking every typeOfficial message read leaves the badge visible, so it counts other
        // types too. After logout it hides. After the next login, marking m3 read hides it again.
        for (Msg msg : DataManager.getMessages("typeOfficial", 0, 20, null)) {
            DataManager.markRead(msg.getId());
        }
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        SessionManager.logout(null);
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        login(ALEX);
        assertEquals(View.VISIBLE, badge.getVisibility());
        DataManager.markRead("m3");
        idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void afterSalesOpensTheFaqFeedbackOrLoginAndTheDialer() {
        SailedServiceActivity screen = start(SailedServiceActivity.class);
        // The FAQ row passes url_question and the title FAQ as extras. Feedback leads to login
        // until the user is logged in. The online row builds an ACTION_DIAL intent with a fixed
        // tel: number.
        Intent faq = opens(screen, R.id.common_problem_layout);
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(screen.getString(R.string.url_question), faq.getStringExtra("url"));
        assertEquals("FAQ", faq.getStringExtra("title"));
        assertOpens(LoginActivity.class, screen, R.id.feedback_layout);
        Intent dial = opens(screen, R.id.sail_online_layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0000", dial.getDataString());
        login(ALEX);
        assertOpens(Feedback.class, screen, R.id.feedback_layout);
    }

    @Test
    public void feedbackCanBeSubmittedOnlyWhenFilledAndReachesTheCloud() throws Exception {
        login(ALEX);
        // Devices are queried before Feedback starts; the picker's item at index 1 must then give
        // a model starting with OB-.
        DeviceCommands.queryDeviceList();
        idle();
        Feedback feedback = start(Feedback.class);
        TextView submit = feedback.findViewById(R.id.submit_btn);
        TextView contact = feedback.findViewById(R.id.contact_edit);
        TextView text = feedback.findViewById(R.id.feedback_edit);
        // Submit stays disabled until both the feedback text and the contact are non-empty.
        assertFalse(submit.isEnabled());
        text.setText("The kettle beeps twice");
        assertFalse(submit.isEnabled());
        contact.setText("alex@mail.example");
        assertTrue(submit.isEnabled());

        feedback.findViewById(R.id.model_edit).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        String model = ((TextView) feedback.findViewById(R.id.model_edit)).getText().toString();
        assertTrue(model.startsWith("OB-"));
        submit.performClick();
        idle();
        // The first feedback the cloud stored must hold the contact, the text and the chosen
        // model; a thank-you toast follows and the screen finishes.
        JSONObject sent = cloud().getFeedback().get(0);
        assertEquals("alex@mail.example", sent.getString("contact"));
        assertEquals("The kettle beeps twice", sent.getString("text"));
        assertEquals(model, sent.getString("model"));
        assertEquals("Thank you, your feedback was sent", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndQrAndThreeQuickTapsSendTheLog() throws Exception {
        login(ALEX);
        AboutActivity about = start(AboutActivity.class);
        assertEquals("Version 1.0.5.0", ((TextView) about.findViewById(R.id.about_version_txt)).getText().toString());
        // Index 1 of the compound drawables is the top one (left, top, right, bottom); the QR
        // bitmap must be 200 dp wide, converted to pixels.
        BitmapDrawable qr = (BitmapDrawable) ((TextView) about.findViewById(R.id.about_code_img)).getCompoundDrawables()[1];
        assertEquals(CommonUtils.dip2px(about, 200), qr.getBitmap().getWidth());

        tapVersion(about, 2);
        assertNull(ShadowDialog.getLatestDialog());
        // With no active network, the third tap and confirm only show the unavailable toast, and
        // no wait dialog remains.
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tapVersion(about, 1);
        confirm();
        assertEquals("The network is unavailable", toast());
        assertNull(about.getDialog());

        // With the network restored, three taps and confirm show a wait dialog. The result does
        // not arrive within one idle(), so the loop sleeps and idles up to 500 times 10 ms until
        // 9046 appears in sent.
        shadowOf(cm).setActiveNetworkInfo(network);
        tapVersion(about, 3);
        confirm();
        assertNotNull(about.getDialog());
        for (int i = 0; i < 500 && !sent.contains(9046); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Log sent", toast());
        assertNull(about.getDialog());
        // The uploaded copy in logDir is named with ALEX and an underscore. The cloud's file under
        // logs/ with the same name must contain the machtalk log header with the app key.
        File[] copies = new File(Constant.logDir).listFiles((dir, name) -> name.startsWith(ALEX + "_"));
        String uploaded = new String(cloud().getFile("logs/" + copies[0].getName()), "UTF-8");
        assertTrue(uploaded.contains("machtalk log, app key obrevel-smart"));
    }

    @Test
    public void aLogThatIsRefusedOrMissingIsReported() throws Exception {
        // Without a login, sending the log records 9047 and shows the session-expired toast.
        AboutActivity about = start(AboutActivity.class);
        about.sendAppLog();
        idle();
        assertTrue(sent.contains(9047));
        assertEquals("Your session has expired, please log in again", toast());

        // With app.log deleted and a wait dialog shown by hand, sending reports a failure and
        // dismisses the dialog.
        Files.delete(new File(Constant.logDir, "app.log").toPath());
        about.showDialog(about.getString(R.string.operating), 0, true);
        about.sendAppLog();
        idle();
        assertEquals("Failed to send the log", toast());
        assertNull(about.getDialog());
    }
}
