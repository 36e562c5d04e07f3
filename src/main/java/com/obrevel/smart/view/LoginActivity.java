/*
 * Signs a user in by login name and password, or starts a WeChat authorization request. One
 * TextWatcher serves both fields: it filters the password while that field has focus, and it
 * enables login only when both fields hold text. doLogin is reached from the button or the Enter
 * key. It requests any missing resource files, locks the form through loggingIn and passes a
 * hashed password to LoginHelper. handleMsg later either finishes the screen or unlocks the form
 * and shows the error. The password field's focus decides whether its show/hide and clear icons
 * are visible.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrevel.smart.R;
import com.obrevel.smart.b.LoginHelper;
import com.garrevan.base.ProductManager;
import com.garrevan.base.define.DefineConstants;
import com.garrevan.base.resource.ErrorFileManager;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.ImageUtils;
import com.garrevan.base.util.Logger;
import com.garrevan.base.util.NetworkUtil;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.view.BaseActivity;
import com.zcyun.machtalk.bean.export.User;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener {
    protected static String TAG = LoginActivity.class.getSimpleName();
    private EditText loginNameEdit;
    private EditText pwdEdit;
    private View loginBtn;
    private View registerBtn;
    private View phoneLoginBtn;
    private View weixinLoginBtn;
    private TextView findPwdText;
    private String loginName;
    private String password;
    /**
     * Set in doLogin and cleared only by handleMsg on 1008, 1009 or 1010. While it is set, Enter
     * does not start another login.
     */
    private boolean loggingIn = false;
    private ImageView pwdSwitchImg;
    private View pwdClearBtn;
    private boolean pwdVisible;

    @Override
    protected void findViewById() {
        loginNameEdit = findViewById(R.id.login_name_edit);
        pwdEdit = findViewById(R.id.login_pwd_edit);
        loginBtn = findViewById(R.id.login_btn);
        findPwdText = findViewById(R.id.find_pwd_txt);
        registerBtn = findViewById(R.id.register_btn);
        phoneLoginBtn = findViewById(R.id.tv_phone_valcode_login);
        weixinLoginBtn = findViewById(R.id.img_weixin_login);
        pwdSwitchImg = findViewById(R.id.img_pwd_switch);
        pwdClearBtn = findViewById(R.id.img_pwd_clear);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Both 1007 and 1019 close the screen, and 1007 also closes the wait dialog.
            case 1007:
                closeDialog();
                finish();
                break;
            case 1008:
            case 1009:
            case 1010:
                // Undoes the lock from doLogin. The password field, made unfocusable there,
                // becomes focusable again and takes focus so the user can retype, and Enter can
                // again trigger a login.
                loggingIn = false;
                closeDialog();
                pwdEdit.setFocusable(true);
                pwdEdit.setFocusableInTouchMode(true);
                pwdEdit.requestFocus();

                showErrorMsg(msg.obj);
                break;
            case 1019:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.register_btn:
                openRegister();
                break;
            case R.id.find_pwd_txt:
                // The register page is reused for password reset through the oper_type extra. This
                // screen finishes, so back does not return to it.
                Intent intent = PageRouter.getIntent("app_register");
                intent.putExtra("oper_type", RegisterActivity.OPER_RESET_PASSWORD);
                startActivity(intent);
                finish();
                break;
            // This option has a click listener but no action here.
            case R.id.tv_phone_valcode_login:
                break;
            case R.id.img_weixin_login:
                loginWithWeixin();
                break;
            case R.id.img_pwd_switch:
                togglePasswordVisibility();
                break;
            case R.id.img_pwd_clear:
                // Clearing the text fires onTextChanged, which then disables the login button.
                pwdEdit.setText("");
            default:
                break;
        }
    }

    private void openRegister() {
        startActivity(PageRouter.getIntent("app_register"));
    }

    private void togglePasswordVisibility() {
        // If the password is visible now, switch back to masked text with the off icon; if it is
        // masked, show plain characters with the on icon.
        if (pwdVisible) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdSwitchImg.setImageResource(R.drawable.pwd_off);
        } else {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdSwitchImg.setImageResource(R.drawable.pwd_on);
        }
        // Puts the cursor after the last character once the input type has changed, so further
        // typing appends.
        pwdEdit.setSelection(pwdEdit.getText().length());
        pwdVisible = !pwdVisible;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // doLogin starts only on Enter, only when no login is running, and only when both fields
        // are filled.
        if (keyCode == KeyEvent.KEYCODE_ENTER && !loggingIn) {
            if (!TextUtils.isEmpty(CommonUtils.getTextString(loginNameEdit)) && !TextUtils
                    .isEmpty(CommonUtils.getTextString(pwdEdit))) {
                doLogin();
            }
        }
        // Returning false leaves the key to the field's normal handling, so the key is not
        // consumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved login name is filled in only when the field is empty, so text typed before the
        // pause survives onResume.
        if (TextUtils.isEmpty(loginNameEdit.getText().toString())) {
            if (AccountManager.currentUser.getLoginName() != null) {
                loginNameEdit.setText(AccountManager.currentUser.getLoginName());
                CommonUtils.placeCursor(loginNameEdit);
                pwdEdit.setFocusable(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs only while the password field has focus, because both fields share this
        // watcher. Writing the filtered text back fires this method again. That time the text
        // already equals its filtered form, so setText is not called again. Example: if the filter
        // removes one character from a three-character entry, the field is rewritten to the
        // remaining two and the cursor is set to 2.
        if (pwdEdit.hasFocus()) {
            if (!TextUtils.isEmpty(s.toString())) {
                String filtered = CommonUtils.filterInput(s.toString(), 1);
                if (!s.toString().equals(filtered)) {
                    pwdEdit.setText(filtered);
                    pwdEdit.setSelection(filtered.length());
                }
            }
        }

        // This runs for either field, after any filtering; both must be non-empty to enable login.
        if (TextUtils.isEmpty(CommonUtils.getTextString(loginNameEdit))
                || TextUtils.isEmpty(CommonUtils.getTextString(pwdEdit))) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
    }

    @Override
    protected void processLogic() throws Exception {
        CommonUtils.placeCursor(loginNameEdit);
        CommonUtils.placeCursor(pwdEdit);

        // The form starts masked, matching pwdVisible = false. Its icons stay hidden until the
        // password field gains focus.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdVisible = false;
        pwdSwitchImg.setVisibility(View.INVISIBLE);
        pwdClearBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setListener() {
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        findPwdText.setOnClickListener(this);
        loginNameEdit.addTextChangedListener(this);

        pwdEdit.addTextChangedListener(this);
        pwdEdit.setOnKeyListener(this);
        phoneLoginBtn.setOnClickListener(this);
        weixinLoginBtn.setOnClickListener(this);
        pwdSwitchImg.setOnClickListener(this);
        pwdClearBtn.setOnClickListener(this);

        // The icons show only while the password field has focus; INVISIBLE keeps their space in
        // the layout.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdSwitchImg.setVisibility(View.VISIBLE);
                    pwdClearBtn.setVisibility(View.VISIBLE);
                } else {
                    pwdSwitchImg.setVisibility(View.INVISIBLE);
                    pwdClearBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 登录操作
     */
    private void doLogin() {
        // A failed network check returns before loggingIn is set, so the form stays usable.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonUtils.showToast(R.string.tip_network_unavailable);
            return;
        }
        // These checks run on every attempt; a missing error file or product archive has its
        // download requested before the login request.
        if (!ImageUtils.fileExists("",
                ErrorFileManager.ERROR_FILE_NAME)) {
            Logger.debug(TAG, "Error file doesn't exist, need download.");
            ErrorFileManager.getInstance().download(
                    DefineConstants.APP_KEY);
        }

        if (!ImageUtils.fileExists("",
                DefineConstants.PRODUCT_NAME
                        + ".zip")) {
            Logger.debug(TAG, "Product file doesn't exist, need download.");
            ProductManager.getInstance().downloadProduct(
                    DefineConstants.PRODUCT_NAME, false);
        }

        loggingIn = true;
        // The field stays unfocusable during the request, and handleMsg restores it on failure.
        pwdEdit.setFocusable(false);

        loginNameEdit.setError(null);
        pwdEdit.setError(null);

        // Only CommonUtils.hash(password, 32) goes into the User sent to LoginHelper, together
        // with request code 10001.
        loginName = loginNameEdit.getText().toString();
        password = pwdEdit.getText().toString();

        LoginHelper.loginWithWaitDialog(this, 10001,
                new User(loginName, CommonUtils.hash(password, 32)));
    }

    public void loginWithWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // If WeChat is not installed, no request is sent and a toast explains why.
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(R.string.share_noinstall_weixin);
            return;
        }
        // The request asks for the snsapi_userinfo scope. The state string comes back with the
        // authorization response, so the receiver can match it to this request.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wjl_wx_login";
        api.sendReq(req);
    }
}
