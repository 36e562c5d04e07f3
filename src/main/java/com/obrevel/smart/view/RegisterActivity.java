/*
 * Runs a phone-number and verification-code screen in one of three modes, chosen by the
 * "oper_type" extra: registration, password reset or phone change. The send-code button first asks
 * DeviceCommands.checkUser about the number. handleMsg reads the reply and, depending on the mode,
 * either requests a code through resendValCode or shows an error. A successful code request starts
 * a 60-second countdown on the send button. submit checks the code, or sends the phone change
 * directly, and a String token delivered in message 1029 reaches goNextStep, which opens the next
 * screen. While paused is set, the code-request replies change no views.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.NetworkUtil;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.view.BaseActivity;
import com.zcyun.machtalk.util.EnumData.UserType;
import com.zcyun.machtalk.util.EnumData.ValCodeType;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private View backImg;
	private TextView titleView;
	private TextView confirmTitle;
	private EditText phoneEdit;
	private EditText valCodeEdit;
	private View serviceProtocolView;
	private View privacyProtocolView;
	private TextView sendValCodeBtn;
	private TextView doneBtn;
	private ImageView protocolSelImage;
	private View protocolContainer;
	private View topBar;

	/**
	 * Filled only in registration mode, from the device's own number, and used only to pre-fill
	 * the phone field.
	 */
	private String phone = null;
	/**
	 * One of the OPER_* values, read once in processLogic; handleMsg, submit and goNextStep all
	 * branch on it.
	 */
	private int operType;
	/**
	 * True between onPause and onResume; while it is set, the 1027 and 1028 replies only close the
	 * dialog.
	 */
	private boolean paused;
	/**
	 * State of the protocol check image, toggled on each click; it gates doneBtn only while
	 * protocolContainer is shown.
	 */
	private boolean agreed;
	/**
	 * Created in processLogic, started after a successful code request, and cancelled on failure
	 * or in onDestroy.
	 */
	private ValCodeTimer resendTimer;
	/**
	 * Sent with every code request and check, so the server gets the purpose that matches the mode
	 * set in processLogic.
	 */
	private ValCodeType valCodeType;

	/**
	 * Any other "oper_type" value takes the registration branches of processLogic and goNextStep.
	 */
	public static final int OPER_REGISTER = 1;
	public static final int OPER_RESET_PASSWORD = 2;
	public static final int OPER_CHANGE_PHONE = 3;


	@Override
	protected void findViewById() {
		backImg = findViewById(R.id.back_img);
		phoneEdit = findViewById(R.id.reg_phone_edit);
		valCodeEdit = findViewById(R.id.valcode_edit);
		doneBtn = findViewById(R.id.done_btn);
		serviceProtocolView = findViewById(R.id.tv_user_service_protocol);
		privacyProtocolView = findViewById(R.id.tv_data_private_protocol);
		titleView = findViewById(R.id.title);
		protocolContainer = findViewById(R.id.protocol_container);
		confirmTitle = findViewById(R.id.reg_confirmtitle_txt);
		sendValCodeBtn = findViewById(R.id.tv_send_valcode);
		protocolSelImage = findViewById(R.id.img_protocol_sel);
        topBar = findViewById(R.id.top);
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case 1013:// 用户未注册
			closeDialog();
			// Register and change-phone modes need a number with no account, so they go on to
			// request a code; reset mode needs an existing account, so it stops here.
			if (operType != OPER_RESET_PASSWORD) {
				resendValCode();
			} else {
				CommonUtils.showToast(R.string.tip_user_not_exists);
			}
			break;

		case 1014:
			String errMsg = (String) (msg.obj instanceof String ? msg.obj : null);
			// The mirror of 1013: in reset mode a String payload leads to a code request.
			// Otherwise the dialog closes and the payload is shown. An Integer payload is first
			// turned into text by CommonUtils.getErrorMessage, and any other type shows nothing.
			if (operType != OPER_RESET_PASSWORD || null == errMsg) {
				closeDialog();
				if (null == errMsg && msg.obj instanceof Integer) {
					errMsg = CommonUtils.getErrorMessage((Integer) msg.obj);
				}
				if (null != errMsg) {
					CommonUtils.showMessage(errMsg);
				}
			} else {
				resendValCode();
			}
			break;

		// Each of these codes simply closes the screen.
		case 1005:
		case 1015:
		case 1019:
		case 9023:
			finish();
			break;

		case 1027:// 获取验证码失败
			closeDialog();
			if (!paused) {
				String tip = (String) msg.obj;
				if (tip != null) {
					CommonUtils.showMessage(tip);
				}
				// Stopping the countdown and re-enabling the button lets the user retry at once,
				// without waiting out the 60 seconds.
				if (resendTimer != null) {
					resendTimer.cancel();
				}
				sendValCodeBtn.setText(R.string.resend);
				sendValCodeBtn.setEnabled(true);
				confirmTitle.setVisibility(View.INVISIBLE);
			}
			break;

		case 1028:// 获取验证码成功
			closeDialog();
			if (!paused) {
				// The text shows the phone field as it reads at the moment the reply arrives.
				confirmTitle.setText(String.format(getString(R.string.check_code_has_send),
						CommonUtils.getText(phoneEdit)));
				confirmTitle.setVisibility(View.VISIBLE);
				if (resendTimer != null) {
					// 读秒，到0重新可点击
					sendValCodeBtn.setEnabled(false);
					resendTimer.start();
				}
			}
			break;

		case 1030:
			closeDialog();
			showErrorMsg(msg.obj);
			break;

		// The dialog is left open here; goNextStep either leaves the screen or shows a saving
		// dialog.
		case 1029:
			goNextStep((String) msg.obj);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);
		// Dark status-bar icons on status_bar_color; the soft keyboard starts hidden and does not
		// resize the layout.
		mImmersionBar.statusBarDarkFont(true)
				.statusBarColor(R.color.status_bar_color)
				.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
				.init();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		case R.id.done_btn:
			submit();
			break;

		case R.id.tv_user_service_protocol:
			// Both protocol links open the "app_web" route, passing the page url and title from
			// string resources.
			Intent protocolIntent = PageRouter.getIntent("app_web");
			protocolIntent.putExtra("url", getString(R.string.url_register));
			protocolIntent.putExtra("title", getString(R.string.user_service_protocol));
			startActivity(protocolIntent);
			break;

		case R.id.tv_data_private_protocol:
			Intent intent = PageRouter.getIntent("app_web");
			intent.putExtra("url", getString(R.string.url_data_private));
			intent.putExtra("title", getString(R.string.data_private_protocol));
			startActivity(intent);
			break;

		case R.id.tv_send_valcode:
			requestValCode();
			break;

		case R.id.img_protocol_sel:
			if (agreed) {
				protocolSelImage.setImageResource(R.drawable.icon_register_unsel);
			} else {
				protocolSelImage.setImageResource(R.drawable.icon_register_sel);
			}
			// The image is swapped before the flag flips, so each branch reads the old state.
			// doneBtn then needs the new agreement and both fields non-empty.
			agreed = !agreed;
			doneBtn.setEnabled(agreed && !TextUtils.isEmpty(CommonUtils.getText(phoneEdit))
					&& !TextUtils.isEmpty(CommonUtils.getText(valCodeEdit)));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from writing to the button after the screen is
		// destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for both edit fields. Agreement only counts while the protocol container is shown,
		// and processLogic hides it in reset and change-phone modes.
		if (TextUtils.isEmpty(CommonUtils.getText(phoneEdit))
				|| TextUtils.isEmpty(CommonUtils.getText(valCodeEdit))) {
			doneBtn.setEnabled(false);
		} else if (protocolContainer.isShown()) {
			doneBtn.setEnabled(agreed);
		} else  {
			doneBtn.setEnabled(true);
		}

		// Only edits in the phone field change the send button, so typing a code leaves a running
		// countdown's disabled state alone.
		if (phoneEdit.hasFocus()) {
			sendValCodeBtn.setEnabled(!TextUtils.isEmpty(CommonUtils.getText(phoneEdit)));
		}
	}

	@Override
	protected void processLogic() throws Exception {
        ImmersionBar.setTitleBar(this, topBar);
        // A missing extra falls back to registration.
        operType = getIntent().getIntExtra("oper_type", OPER_REGISTER);
		if (OPER_RESET_PASSWORD == operType) {
			phoneEdit.setHint(R.string.tip_input_reg_phone);
			titleView.setText(R.string.forget_pwd);
			protocolContainer.setVisibility(View.GONE);
			doneBtn.setText(R.string.next_step);
			valCodeType = ValCodeType.VALCODE_RESET_PASSWORD;
		} else if (OPER_CHANGE_PHONE == operType) {
			phoneEdit.setHint(R.string.tip_input_change_phone);
			titleView.setText(R.string.change_phone);
			doneBtn.setText(R.string.change);
			protocolContainer.setVisibility(View.GONE);
			valCodeType = ValCodeType.VALCODE_CHANGE_PHONE;
		} else {
			titleView.setText(R.string.user_reg);
			phone = CommonUtils.getPhoneNumber(this);
			if (phone != null) {
				if (CommonUtils.isPhoneNumber(phone)) {
					// A prefixed number keeps its last 11 characters: "+8612345678901" has 14
					// characters, so substring(3) gives "12345678901".
					if (phone.startsWith("+86") || phone.startsWith("86")) {
						phone = phone.substring(phone.length() - 11);
					}
				}
			}
			// The field is pre-filled only when the trimmed number is non-empty and still passes
			// isPhoneNumber.
			if (!TextUtils.isEmpty(phone) && CommonUtils.isPhoneNumber(phone)) {
				phoneEdit.setText(phone);
			}
			valCodeType = ValCodeType.VALCODE_REGIST;
		}
		// 60 * 1000 = 60000 ms; the one-argument constructor ticks every 1000 ms.
		resendTimer = new ValCodeTimer(60 * 1000);
	}

	@Override
	protected void setListener() {
		backImg.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		serviceProtocolView.setOnClickListener(this);
		privacyProtocolView.setOnClickListener(this);
		// Both edit fields share this activity as their TextWatcher, so onTextChanged rechecks
		// both fields on any edit.
		phoneEdit.addTextChangedListener(this);
		valCodeEdit.addTextChangedListener(this);
		sendValCodeBtn.setOnClickListener(this);
		protocolSelImage.setOnClickListener(this);
	}

	/**
	 * Writes the remaining seconds onto the send button on each tick, then restores the "resend"
	 * text and re-enables the button when it finishes.
	 */
	private class ValCodeTimer extends CountDownTimer {

		public ValCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public ValCodeTimer(long millisInFuture) {
			this(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			sendValCodeBtn.setText(R.string.resend);
			sendValCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String tip = getString(R.string.after_second_reget_valcode);
			// Integer division truncates, so 59400 ms left shows 59.
			sendValCodeBtn.setText(String.format(tip, millisUntilFinished / 1000));
		}
	}

	protected void submit() {

		// Any open dialog is closed first, so each early return below leaves no dialog on screen.
		closeDialog();

		if (!NetworkUtil.isNetworkAvailable(this)) {
			CommonUtils.showToast(AppContext.currentContext,
					R.string.tip_network_unavailable, Toast.LENGTH_SHORT);
			return;
		}

		String mobilePhoneNum = CommonUtils.getText(phoneEdit);
		if (mobilePhoneNum == null) {
			CommonUtils.showTip(this, R.string.tip_input_phone);
			return;
		} else if (!CommonUtils.isPhoneNumber(mobilePhoneNum)) {
			CommonUtils.showTip(this, R.string.tip_phone_error);
			return;
		}

		String vcode = CommonUtils.getText(valCodeEdit);
		if (vcode == null) {
			valCodeEdit.requestFocus();
			CommonUtils.showToast(R.string.tip_input_valcode);
			return;
		}

		// Phone change is sent together with the code in one request; entering the current user's
		// own number only shows a tip.
		if (OPER_CHANGE_PHONE == operType){
            if (mobilePhoneNum.equals(AccountManager.currentUser.getTelephone())) {
                CommonUtils.showTip(this, R.string.register_change_phone);
            } else {
                DeviceCommands.changePhone(mobilePhoneNum, vcode);
                showDialog(getString(R.string.saving));
            }
		} else {
			// The other modes only check the code here, and no dialog is shown for this request.
			DeviceCommands.checkValCode(
					mobilePhoneNum, vcode, UserType.PHONE, valCodeType);
		}
	}

	/**
	 * Reset mode goes to "app_find_pwd" and registration to "app_reg_finish". Both get the number
	 * and the token, and this screen then finishes. Change-phone mode only shows a saving dialog
	 * and stays.
	 */
	private void goNextStep(String token) {
		String mobilePhoneNum = CommonUtils.getText(phoneEdit);
		Intent intent;

		if (OPER_RESET_PASSWORD == operType) {
			intent = PageRouter.getIntent("app_find_pwd");
		} else if (OPER_CHANGE_PHONE == operType) {
			showDialog(getString(R.string.saving));
			return;
		} else {
			intent = PageRouter.getIntent("app_reg_finish");
		}
		intent.putExtra("mobilePhone", mobilePhoneNum);
		intent.putExtra("valCodeToken", token);
		startActivity(intent);
		finish();
	}

	/**
	 * Only asks whether the user exists. The code itself is requested by resendValCode, which
	 * handleMsg calls for the 1013 and 1014 replies.
	 */
	private void requestValCode() {

		if (!NetworkUtil.isNetworkAvailable(this)) {
			CommonUtils.showToast(R.string.tip_network_unavailable);
			return;
		}

		String phoneNum = CommonUtils.getText(phoneEdit);
		if (TextUtils.isEmpty(phoneNum)) {
			CommonUtils.showToast(R.string.tip_input_phone);
			return;
		}

		if (!CommonUtils.isPhoneNumber(phoneNum)) {
			CommonUtils.showToast(R.string.tip_input_correct_phone);
			return;
		}

		// Hides the previous confirmation text before a new round starts.
		confirmTitle.setVisibility(View.INVISIBLE);
		showDialog(getString(R.string.tip_wait));
		DeviceCommands.checkUser(phoneNum, UserType.PHONE);
	}

	/**
	 * 重新获取验证码
	 */
	private void resendValCode() {
		// 判断网络连接情况
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// Closes the waiting dialog opened by requestValCode, because no request goes out.
			CommonUtils.showToast(R.string.tip_network_unavailable);
			closeDialog();
			return;
		}
		String phoneNum = CommonUtils.getText(phoneEdit);
		// The request carries the mode's valCodeType, so the same path serves all three modes.
		if (!TextUtils.isEmpty(phoneNum)) {
			DeviceCommands.getValCode(phoneNum, UserType.PHONE, valCodeType);
		}
	}

}
