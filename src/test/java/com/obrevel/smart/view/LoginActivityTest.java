/*
 * Drives the login, registration, password-reset and WeChat sign-in screens against the test cloud
 * reached through cloud(). Each test asserts toasts, closed screens, saved state and the codes
 * recorded in sent. The static helpers are the shared steps: type focuses a field and sets its
 * text, tap clicks a view and then calls idle(), and sendCode chains them so a phone gets a code
 * and that code is typed. Screens opened by a click are fetched with startNext, so each step of a
 * flow must come after the click that opened its screen.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrevan.base.CloudWindowApp;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.define.Constant;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.resource.ErrorFileManager;
import com.garrevan.base.storage.AppPreferences;
import com.garrevan.garrevan.manager.AccountManager;
import com.obrevel.smart.AppRegister;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;
import com.obrevel.smart.b.AppConfig;
import com.obrevel.smart.b.LoginHelper;
import com.obrevel.smart.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.server.CloudServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garrevan.base.util.CommonUtils.hash;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {
    /**
     * The tests treat this phone as unregistered: logging in with it gives 1008, and asking for a
     * reset code gives tip_user_not_exists, but registration accepts it.
     */
    static final String NEW = "13900000009";

    /**
     * Requests focus before setting the text, as typing would. It returns the field so callers can
     * check the text that the field's input rules kept, as theFormRulesAndEnterLogsInOnce does
     * with a filtered password.
     */
    static EditText type(Activity screen, int id, String text) {
        EditText edit = screen.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        return edit;
    }

    /**
     * Always calls idle() after the click; bare performClick calls elsewhere need their own idle()
     * where the result matters.
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the size of the data held by the BaseQuickAdapter behind recycler_view; the cast fails
     * if the list has any other adapter.
     */
    static int homeDevices(MainActivity main) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()).getData().size();
    }

    /**
     * The code is read with lastCode only after the send tap and its idle() have run, so the code
     * typed is the one requested by that tap.
     */
    static void sendCode(Activity register, String phone) {
        type(register, R.id.reg_phone_edit, phone);
        tap(register, R.id.tv_send_valcode);
        type(register, R.id.valcode_edit, cloud().lastCode(phone));
    }

    // 0 or the cloud's error code
    static int cloudLogin(String phone, String pwd) {
        // Logs in directly against the cloud with hash(pwd, 32), bypassing the screens, so it
        // shows which password the cloud now holds; after a reset to abc123, abc123 gives 0 and
        // 123456 gives 1009.
        try {
            cloud().login(phone, hash(pwd, 32));
            return 0;
        } catch (CloudServer.Failure failure) {
            return failure.code;
        }
    }

    /**
     * Starts a fresh LoginActivity and fills both fields without tapping login, so callers can
     * check the form first.
     */
    private LoginActivity fill(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_name_edit, phone);
        type(login, R.id.login_pwd_edit, pwd);
        return login;
    }

    @Test
    public void aPasswordLoginClosesTheScreenAndFillsTheHomeList() {
        // MainActivity is started first so that its home list exists when the login completes and
        // the login screen closes.
        MainActivity main = start(MainActivity.class);
        LoginActivity login = fill(ALEX, "123456");
        tap(login, R.id.login_btn);

        assertTrue(login.isFinishing());
        assertEquals(3, homeDevices(main));
        // The error table and the product package were missing, so they were fetched first.
        assertTrue(new File(Constant.appDir, ErrorFileManager.ERROR_FILE_NAME).exists());
        assertTrue(new File(Constant.appDir, DefineConstants.PRODUCT_NAME + ".zip").exists());
    }

    @Test
    public void theFormRulesAndEnterLogsInOnce() {
        // With a name filled in and an empty password, the login button starts disabled.
        LoginActivity login = fill(ALEX, "");
        View loginBtn = login.findViewById(R.id.login_btn);
        assertFalse(loginBtn.isEnabled());
        // The typed text contains a space and a non-ASCII letter. The field keeps only 123456, and
        // that non-empty text enables the button.
        EditText pwd = type(login, R.id.login_pwd_edit, "12 34\u00e956");
        assertEquals("123456", pwd.getText().toString());
        assertTrue(loginBtn.isEnabled());

        // Each tap on img_pwd_switch toggles the input type: first to a visible password, then
        // back to TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
        tap(login, R.id.img_pwd_switch);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        tap(login, R.id.img_pwd_switch);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // Clearing empties the field and disables the button again, so the button's enabled state
        // follows the text in both directions.
        tap(login, R.id.img_pwd_clear);
        assertEquals("", pwd.getText().toString());
        assertFalse(loginBtn.isEnabled());

        // Enter is dispatched as a down event and an up event. Exactly one 1007 must appear in
        // sent, so the pair yields a single send rather than one per event.
        pwd.setText("123456");
        pwd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pwd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(1, Collections.frequency(sent, 1007));
    }

    @Test
    public void aRefusedLoginShowsTheCloudsMessageAndNoNetworkSendsNothing() {
        // NEW is refused with 1008, and ALEX with a wrong password is refused with 1009; each
        // toast must equal cloud().errorText for its code.
        LoginActivity login = fill(NEW, "123456");
        tap(login, R.id.login_btn);
        assertEquals(cloud().errorText(1008), toast());
        type(login, R.id.login_name_edit, ALEX);
        EditText pwd = type(login, R.id.login_pwd_edit, "654321");
        tap(login, R.id.login_btn);
        assertEquals(cloud().errorText(1009), toast());
        assertTrue(pwd.isFocusable());

        // With no active network, the tap shows only tip_network_unavailable and sends nothing, so
        // 1009 still appears once, from the earlier wrong password.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(login, R.id.login_btn);
        assertEquals(login.getString(R.string.tip_network_unavailable), toast());
        assertEquals(1, Collections.frequency(sent, 1009));
    }

    @Test
    public void theWaitDialogClosesWithAToastAfterThirtySeconds() {
        // The wait dialog stays up until the main looper is advanced by 30 seconds; then it closes
        // and tip_login_timeout is shown.
        ChangePhoneActivity screen = start(ChangePhoneActivity.class);
        LoginHelper.loginWithWaitDialog(screen, 10001, new User(ALEX, hash("123456", 32)));
        idle();
        assertTrue(screen.getDialog().isShowing());
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(screen.getDialog().isShowing());
        assertEquals(screen.getString(R.string.tip_login_timeout), toast());
    }

    @Test
    public void aSavedAccountSignsInAgainAtStart() {
        // Saving the user and rerunning the application's onCreate lets start-up find an account.
        // The asserts expect a connected message manager and no dialog shown.
        AppPreferences.saveUser(new User(ALEX, hash("123456", 32)));
        RuntimeEnvironment.getApplication().onCreate();
        start(MainActivity.class);

        assertTrue(MachtalkSDK.getMessageManager().isServerConnected());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void weChatAnswersBecomeCodes1041To1044() {
        // WeChat is not installed yet, so the button only shows share_noinstall_weixin.
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.img_weixin_login);
        assertEquals(login.getString(R.string.share_noinstall_weixin), toast());

        List<Object> texts = new ArrayList<>();
        // Collects each msg.obj that reaches this handler; it is removed once idle() has delivered
        // the four answers.
        SafeHandler handler = new SafeHandler(msg -> texts.add(msg.obj));
        WXEntryActivity entry = start(WXEntryActivity.class);
        // The four answers, in this order, must produce 1041 to 1044 in sent. Only ERR_OK passes
        // on the auth code; the other three pass on the matching tip text.
        for (int error : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_COMM,
                BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = error;
            resp.code = "wx-code";
            entry.onResp(resp);
        }
        idle();
        handler.removeSelf(handler);

        assertEquals(Arrays.asList(1041, 1042, 1043, 1044), sent);
        assertEquals(Arrays.asList("wx-code", entry.getString(R.string.tip_login_auth_error),
                entry.getString(R.string.tip_login_auth_cancel), entry.getString(R.string.tip_login_auth_denied)), texts);
    }

    @Test
    public void appRegisterRegistersTheAppIdWithWeChat() throws Exception {
        // A stand-in WeChat with the signature the SDK checks for.
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(
                IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes(), ISO_8859_1));
        // find() must succeed before group(). The bytes were read as ISO_8859_1, which maps each
        // byte to one char, so text inside the class file can be matched. The match becomes the
        // signature of the installed com.tencent.mm package.
        cert.find();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(cert.group())};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // the receiver the manifest names for WeChat's broadcast
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Resolving through the package manager checks the manifest declaration; the receiver is
        // then called directly with the same intent.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0);
        assertEquals(AppRegister.class.getName(), receiver.activityInfo.name);
        new AppRegister().onReceive(app, refresh);

        // The most recent broadcast must carry the registerapp message with AppConfig.wxAppId in
        // _mmessage_content.
        List<Intent> sentToWeChat = shadowOf(app).getBroadcastIntents();
        assertEquals("weixin://registerapp?appid=" + AppConfig.wxAppId,
                sentToWeChat.get(sentToWeChat.size() - 1).getStringExtra("_mmessage_content"));
    }

    @Test
    public void aNewPhoneRegistersAndSignsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.register_btn);
        Activity register = startNext(login);
        sendCode(register, NEW);
        // Once the code is typed and the protocol is ticked, done_btn is enabled; tapping it
        // closes the register screen and opens the password screen.
        tap(register, R.id.img_protocol_sel);
        assertTrue(register.findViewById(R.id.done_btn).isEnabled());
        tap(register, R.id.done_btn);
        assertTrue(register.isFinishing());

        Activity finish = startNext(register);
        type(finish, R.id.pwd_edit, "abc123");
        tap(finish, R.id.done_btn);

        assertTrue(finish.isFinishing());
        // Finishing the password step also closes the original login screen. It makes NEW the
        // current user, stores read_and_agree_protocol as true and sets the application's
        // sdkComponent.
        assertTrue(login.isFinishing());
        assertEquals(NEW, AccountManager.currentUser.getLoginName());
        assertTrue(AppPreferences.getBoolean("read_and_agree_protocol", false));
        assertNotNull(((CloudWindowApp) RuntimeEnvironment.getApplication()).sdkComponent);
    }

    @Test
    public void theCodeGoesToAValidNewPhoneCountsDownAndMustMatch() {
        RegisterActivity register = start(RegisterActivity.class);
        TextView send = register.findViewById(R.id.tv_send_valcode);
        // A seven-digit number is rejected with tip_input_correct_phone. ALEX is already
        // registered, so the cloud refuses it with 1014.
        type(register, R.id.reg_phone_edit, "1390000");
        tap(register, R.id.tv_send_valcode);
        assertEquals(register.getString(R.string.tip_input_correct_phone), toast());
        type(register, R.id.reg_phone_edit, ALEX);
        tap(register, R.id.tv_send_valcode);
        assertEquals(cloud().errorText(1014), toast());

        sendCode(register, NEW);
        // After a send, the button is disabled and shows the countdown text formatted with 60.
        // Advancing the looper 60 seconds enables it again with the resend text.
        assertFalse(send.isEnabled());
        assertEquals(String.format(register.getString(R.string.after_second_reget_valcode), 60), send.getText().toString());
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(register.getString(R.string.resend), send.getText().toString());

        // A wrong code, 000000, is refused with 1030 even with the protocol ticked, and the screen
        // stays open.
        type(register, R.id.valcode_edit, "000000");
        tap(register, R.id.img_protocol_sel);
        tap(register, R.id.done_btn);
        assertEquals(cloud().errorText(1030), toast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Reset reuses the register screen, opened from find_pwd_txt. Here an unregistered phone
        // gets tip_user_not_exists instead of a code, the reverse of the registration check.
        tap(login, R.id.find_pwd_txt);
        Activity register = startNext(login);
        type(register, R.id.reg_phone_edit, NEW);
        tap(register, R.id.tv_send_valcode);
        assertEquals(register.getString(R.string.tip_user_not_exists), toast());

        sendCode(register, ALEX);
        tap(register, R.id.done_btn);
        Activity reset = startNext(register);
        type(reset, R.id.pwd_edit, "abc123");
        tap(reset, R.id.done_btn);

        // After the reset, LoginActivity is started next, currentUser keeps no password, and the
        // cloud accepts only the new password.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertNull(AccountManager.currentUser.getPassword());
        assertEquals(0, cloudLogin(ALEX, "abc123"));
        assertEquals(1009, cloudLogin(ALEX, "123456"));
    }

    @Test
    public void aResetPasswordWithASpaceIsTheOneTheLoginScreenTypes() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.find_pwd_txt);
        Activity register = startNext(login);
        sendCode(register, ALEX);
        tap(register, R.id.done_btn);
        Activity reset = startNext(register);
        // The same text is typed on the reset screen and the login screen. The login succeeds only
        // if both screens turn my pass into the same stored password.
        type(reset, R.id.pwd_edit, "my pass");
        tap(reset, R.id.done_btn);

        // This is the LoginActivity that the reset screen started.
        Activity again = startNext(reset);
        type(again, R.id.login_name_edit, ALEX);
        type(again, R.id.login_pwd_edit, "my pass");
        tap(again, R.id.login_btn);
        assertTrue(again.isFinishing());
        assertEquals(ALEX, AccountManager.currentUser.getLoginName());
    }
}
