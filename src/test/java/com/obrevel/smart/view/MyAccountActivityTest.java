/*
 * Robolectric tests of the account screen and the screens it opens, each run with ALEX logged in
 * against the in-process cloud. A test taps views, answers dialogs through
 * ShadowDialog.getLatestDialog() and feeds activity results through ShadowActivity. It then checks
 * both the labels on screen and what the cloud now holds, read through cloudUser(). The account
 * screen stays open while the nick, password and phone screens run over it, and the tests check
 * that it shows their saved values without being reopened.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrevan.base.define.Constant;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.manager.AccountManager;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.server.CloudServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import static com.garrevan.base.util.CommonUtils.hash;
import static com.obrevel.smart.view.LoginActivityTest.NEW;
import static com.obrevel.smart.view.LoginActivityTest.cloudLogin;
import static com.obrevel.smart.view.LoginActivityTest.homeDevices;
import static com.obrevel.smart.view.LoginActivityTest.sendCode;
import static com.obrevel.smart.view.LoginActivityTest.tap;
import static com.obrevel.smart.view.LoginActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountActivityTest extends AppTestCase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view in the most recently shown dialog, so it must be called right after the tap
     * that opens that dialog. The following idle() runs what the click posted to the main looper,
     * where MessageManager posts every cloud answer.
     */
    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Asks cloud() for the account behind the SDK's current session token, bypassing the screens,
     * so a test can tell what was really saved apart from what is only shown.
     */
    private static User cloudUser() throws CloudServer.Failure {
        return cloud().user(MachtalkSDK.getMessageManager().getToken());
    }

    /**
     * Logging ALEX in before starting is what makes the screen load that account's nick, gender
     * and phone.
     */
    private MyAccountActivity open() {
        login(ALEX);
        return start(MyAccountActivity.class);
    }

    // a noisy picture as the cropper's output
    private static void writeCrop(Activity screen, int size) throws Exception {
        // Random(1) is seeded, so every run writes the same pixels. The random ints fill all four
        // ARGB channels, giving noise with no runs for the compressor to shorten; the avatar test
        // relies on size 600 being refused and size 150 being uploaded.
        Bitmap bitmap = Bitmap.createBitmap(new Random(1).ints(size * size).toArray(), size, size, Bitmap.Config.ARGB_8888);
        // FileOutputStream creates no folders, so the photo folder in the external cache must
        // already exist when this runs.
        try (FileOutputStream out = new FileOutputStream(new File(screen.getExternalCacheDir(), "photo/crop.jpg"))) {
            // PNG is lossless and Android ignores the quality for it, so the bytes depend only on
            // the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The male label loaded here is the value the refused save at the end rolls back to, even
     * though female was stored in between.
     */
    @Test
    public void showsTheAccountAndSavesTheGenderOrRollsItBack() throws Exception {
        MyAccountActivity account = open();
        assertEquals("Alex", text(account, R.id.account_nick_txt));
        assertEquals(account.getString(R.string.my_male), text(account, R.id.account_gender_txt));
        assertEquals(ALEX, text(account, R.id.account_phone_txt));
        assertEquals(R.drawable.icon_my_account_head, shadowOf(account.findViewById(R.id.head_photo).getBackground()).getCreatedFromResId());

        tap(account, R.id.account_gender_layout);
        tapInDialog(R.id.sex_female_layout);
        assertEquals(account.getString(R.string.my_female), text(account, R.id.account_gender_txt));
        // The cloud stores female as the string "1".
        assertEquals("1", cloudUser().getSex());

        // The cloud refuses a save: the label goes back to the gender the screen loaded.
        User bad = new User();
        // The save goes through DeviceCommands rather than the dialog, yet its answer still
        // reaches the screen because MessageManager hands each answer to every listener.
        // MessageManager.saveUser turns any failure other than 1002 into 1006, which is why the
        // toast shows the 1006 text.
        bad.setSex("7");
        DeviceCommands.saveUser(bad);
        // The refusal is posted to the main looper, so nothing reaches the screen until idle()
        // runs it.
        idle();
        assertEquals(cloud().errorText(1006), toast());
        assertEquals(account.getString(R.string.my_male), text(account, R.id.account_gender_txt));
    }

    /**
     * Position 1 of the dialog's list starts an activity for a result. Its result starts a crop
     * asked for a 150-pixel output, and the screen then reads the crop file and checks its size
     * before uploading it.
     */
    @Test
    public void aCroppedPictureIsRefusedOver100KbOrUploadedAndShown() throws Exception {
        MyAccountActivity account = open();
        ShadowActivity screen = shadowOf(account);
        tap(account, R.id.account_icon_layout);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // The screen answers this result by starting the crop, which the next line takes.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));

        writeCrop(account, 600);
        // The crop returns RESULT_OK with no data, so the screen must take the picture from the
        // file writeCrop wrote, not from an Intent.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(account.getString(R.string.avatar_max_size), toast());
        // 9025 is MessageManager's answer to a successful uploadAvatar, so its absence from sent
        // shows the oversized crop led to no upload.
        assertFalse(sent.contains(9025));

        // The same crop intent is answered again, now over a 150 by 150 file.
        writeCrop(account, 150);
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        String avatar = cloudUser().getAvatar();
        // Takes the avatar's last path segment without its extension, so ".../a1b2.jpg" gives
        // "a1b2"; the screen must keep its copy under that bare name in Constant.STORAGE_PATH. If
        // no dot followed the last slash, substring would throw.
        String name = avatar.substring(avatar.lastIndexOf('/') + 1, avatar.lastIndexOf('.'));
        assertArrayEquals(MachtalkSDK.download(avatar), Files.readAllBytes(new File(Constant.STORAGE_PATH, name).toPath()));
        assertNotNull(((ImageView) account.findViewById(R.id.head_photo)).getDrawable());
    }

    /**
     * The nick screen opens filled with the current nickname, and done saves the new one to the
     * cloud, closes the screen and updates the label on the account screen underneath.
     */
    @Test
    public void theNickScreenSavesANewNickname() throws Exception {
        MyAccountActivity account = open();
        tap(account, R.id.account_nick_layout);
        Activity nick = startNext(account);
        assertEquals("Alex", text(nick, R.id.nick_edit));
        type(nick, R.id.nick_edit, "Alexandra");
        tap(nick, R.id.done_btn);

        assertTrue(nick.isFinishing());
        assertTrue(sent.contains(1048));
        assertEquals("Alexandra", cloudUser().getNickname());
        assertEquals("Alexandra", text(account, R.id.account_nick_txt));
    }

    @Test
    public void thePasswordScreenChangesThePasswordGivenTheOldOne() throws Exception {
        MyAccountActivity account = open();
        tap(account, R.id.account_pwd_layout);
        Activity pwd = startNext(account);
        type(pwd, R.id.old_pwd_edit, "654321");
        type(pwd, R.id.pwd_edit, "abc123");
        tap(pwd, R.id.done_btn);
        // The old password is wrong, so the cloud refuses. MessageManager.modifyPassword answers a
        // refusal as 1017, whose text the toast shows, and the screen stays open for another try.
        assertEquals(cloud().errorText(1017), toast());
        assertFalse(pwd.isFinishing());

        // Only the old password is retyped; "abc123" is still in pwd_edit from the first try, so
        // this tap depends on the screen keeping its fields after a refusal.
        type(pwd, R.id.old_pwd_edit, "123456");
        tap(pwd, R.id.done_btn);
        assertTrue(pwd.isFinishing());
        // The app keeps hash(text, 32) of the typed password rather than the text. The cloud then
        // accepts the plain new text, with cloudLogin giving 0, unlike the 1008 the logoff test
        // expects for a deleted account.
        assertEquals(hash("abc123", 32), AccountManager.currentUser.getPassword());
        assertEquals(0, cloudLogin(ALEX, "abc123"));
    }

    @Test
    public void thePhoneChangesAfterTheCodeOfTheNewNumber() throws Exception {
        MyAccountActivity account = open();
        tap(account, R.id.account_phone_layout);
        Activity change = startNext(account);
        assertTrue(text(change, R.id.tv_current_phone).contains(ALEX));
        tap(change, R.id.change_btn);
        Activity register = startNext(change);

        // The number already on the account is refused by the screen itself with
        // register_change_phone, whatever the code typed.
        type(register, R.id.reg_phone_edit, ALEX);
        type(register, R.id.valcode_edit, "123456");
        tap(register, R.id.done_btn);
        assertEquals(register.getString(R.string.register_change_phone), toast());

        // sendCode leaves the code sent for NEW in valcode_edit; it is read here before a wrong
        // code overwrites it.
        sendCode(register, NEW);
        String code = CommonUtils.getText((EditText) register.findViewById(R.id.valcode_edit));
        type(register, R.id.valcode_edit, "000000");
        tap(register, R.id.done_btn);
        // The 1030 text is the failure answer both checkValCode and changePhone use in
        // MessageManager. The latest dialog must be closed again so the user can retry.
        assertEquals(cloud().errorText(1030), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(register, R.id.valcode_edit, code);
        tap(register, R.id.done_btn);
        // The right code closes both the register and change screens, and the account screen shows
        // NEW without being reopened.
        assertTrue(register.isFinishing());
        assertTrue(change.isFinishing());
        assertEquals(NEW, text(account, R.id.account_phone_txt));
        assertEquals(NEW, cloudUser().getTelephone());
    }

    /**
     * Shared end state of logout and logoff. No session is held in AccountManager or the SDK, and
     * isServerConnected is false once the token is null. The account screen is closing,
     * LoginActivity is the next activity started as seen from the application's shadow, and the
     * main screen's device list is empty.
     */
    private void assertSignedOut(MainActivity main, MyAccountActivity account) {
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(MachtalkSDK.getMessageManager().isServerConnected());
        assertTrue(account.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, homeDevices(main));
    }

    /**
     * Covers a logout, then a logoff refused for want of a session, then, after a new login, a
     * logoff that deletes the account.
     */
    @Test
    public void logoutAndLogoffSignOutAndLogoffDeletesTheAccount() {
        login(ALEX);
        MainActivity main = start(MainActivity.class);
        MyAccountActivity account = start(MyAccountActivity.class);
        tap(account, R.id.logout_btn);
        tapInDialog(R.id.confirm_btn);
        assertSignedOut(main, account);

        // Started again after the logout, so this logoff runs with no session token.
        account = start(MyAccountActivity.class);
        tap(account, R.id.logoff_btn);
        tapInDialog(R.id.confirm_btn);
        // MessageManager.send turns a 1002 failure into its own 1002 answer only while a token is
        // held. With none, the logoff is answered 1051, its failure code, carrying the 1002 text
        // the toast shows.
        assertTrue(sent.contains(1051));
        assertEquals(cloud().errorText(1002), toast());

        // After a new login the same screen's logoff succeeds with 1050, and the logoff request
        // itself clears the token.
        login(ALEX);
        tap(account, R.id.logoff_btn);
        tapInDialog(R.id.confirm_btn);
        assertTrue(sent.contains(1050));
        assertSignedOut(main, account);
        // cloudLogin now gives 1008, the code MessageManager.login documents for no such user, so
        // the deleted account can no longer sign in.
        assertEquals(1008, cloudLogin(ALEX, "123456"));
    }
}
