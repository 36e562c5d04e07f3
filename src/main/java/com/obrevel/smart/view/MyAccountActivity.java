/*
 * Shows the signed-in user's nickname, gender, phone or email and avatar, and lets the user edit
 * them, sign out or log off the account. handleMsg receives numeric result codes and routes them
 * to handlers; most success handlers call syncUser, which asks for fresh user info, and
 * handleUserInfo then redraws through updateViews. For the avatar, a tap opens the PhotoPicker,
 * and camera or gallery results are cropped to 150 by 150. The crop is compressed to JPEG, limited
 * to 102400 bytes and uploaded as Base64. The bytes are kept in avatarBytes so updateViews can
 * write them locally. The flags sexChanged, avatarUploading and returningFromPhone record the last
 * action started, so handleSexUpdate can decide whether to refetch.
 */
package com.obrevel.smart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obrevel.smart.R;
import com.obrevel.smart.view.tools.CircleImageView;
import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DialogFactory;
import com.garrevan.base.util.ImageUtils;
import com.garrevan.base.util.Logger;
import com.garrevan.base.util.NetworkUtil;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.logic.PhotoPicker;
import com.garrevan.garrevan.logic.SessionManager;
import com.garrevan.garrevan.view.BaseActivity;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.util.export.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Overrides the BaseActivity hooks for layout, view lookup, listeners, logic and messages, and the
 * activity itself handles clicks on every row and button.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private Resources resources;

	/**
	 * Replaced on each updateViews call. The gender dialog also changes it in place before the
	 * save request is sent.
	 */
	protected User user;

	/**
	 * Gender codes are stored in User as decimal strings, so female is saved as "1" and read back
	 * with Integer.parseInt.
	 */
	public static final int SEX_MALE = 0;

	public static final int SEX_FEMALE = 1;

	public static final int SEX_SECRET = 2;

	/**
	 * Every avatar upload uses this fixed name, whatever the source image.
	 */
	private static final String AVATAR_FILE_NAME = "faceImage.png";

	private View genderLayout;
	private TextView genderText;

	private View nickLayout;
	private TextView nickText;

	private View iconLayout;
	private CircleImageView headPhoto;

	private View pwdLayout;
	private View phoneLayout;
	private TextView phoneText;
	
	/**
	 * Only one of these flags is acted on per sex-update success. A gender pick needs no refetch,
	 * while an avatar upload or a visit to the phone screen does.
	 */
	private boolean sexChanged = false;
	private boolean avatarUploading = false;
	private boolean returningFromPhone = false;
	/**
	 * Holds the JPEG bytes of the last accepted crop. It is cleared when the crop is too large,
	 * when the device is offline, or after updateViews writes it to storage.
	 */
	private byte[] avatarBytes = null;
	
	/**
	 * Holds the most recent dialog (sex, logoff or logout). Each new one replaces it, and
	 * onDestroy dismisses whichever is current.
	 */
	private CommonDialog dialog;
	private Button logoutButton;
	private Button logoffButton;
	/**
	 * Last gender parsed in updateViews. It is not changed by a dialog pick, so it still holds the
	 * value to restore if saving fails.
	 */
	private int gender = SEX_SECRET;

	@Override
	protected void findViewById() {
		super.findViewById();
		iconLayout = this.findViewById(R.id.account_icon_layout);
		nickLayout = this.findViewById(R.id.account_nick_layout);
		genderLayout = this.findViewById(R.id.account_gender_layout);
		phoneLayout = this.findViewById(R.id.account_phone_layout);
		pwdLayout = this.findViewById(R.id.account_pwd_layout);

		nickText = this.findViewById(R.id.account_nick_txt);
		genderText = this.findViewById(R.id.account_gender_txt);
		phoneText = this.findViewById(R.id.account_phone_txt);
		logoutButton = this.findViewById(R.id.logout_btn);
		logoffButton = this.findViewById(R.id.logoff_btn);

		headPhoto = findViewById(R.id.head_photo);
	}

	@Override
	protected void handleMsg(Message msg) {
		// Pairs such as 1003/1004 and 1005/1006 share one handler and pass a success flag.
		// Unlisted codes go to handleDefaultMessage.
		switch (msg.what) {
		case 1001:
		case 1021:
			onRefreshUser(msg);
			break;
		case 1031:
			showAvatar(msg);
			break;
		case 1048:
		case 9023:
			handleSaveResult(msg, true);
			break;
		case 1050:
			handleLogoff(msg, true);
			break;
		case 1051:
			handleLogoff(msg, false);
			break;
		case 9025:
			handleUploadResult(msg, true);
			break;
		case 9026:
			handleUploadResult(msg, false);
			break;
		case 1003:
			handleUserInfo(msg, true);
			break;
		case 1004:
			handleUserInfo(msg, false);
			break;
		case 1005:
			handleSexUpdate(msg, true);
			break;
		case 1006:
			handleSexUpdate(msg, false);
			break;
		default:
			handleDefaultMessage(msg);
			break;
		}
	}

	@Override
	protected void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);
		// Dark status bar text over the app colour. The keyboard stays hidden and the layout is
		// not resized.
		mImmersionBar
				.statusBarDarkFont(true)
				.statusBarColor(R.color.status_bar_color)
				.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
				.init();
	}

	protected void handleDefaultMessage(Message msg) {
		// 子类可以处理该方法，完成自己的功能
	}

	protected void handleLogoff(Message msg, boolean success) {
		if (success) {
			CommonUtils.showToast(R.string.me_logoff_toast);
			// A successful logoff shows a toast and then ends the local session.
			SessionManager.logout(null);
		} else {
			showErrorMsg(msg.obj);
		}
	}

	protected void handleSexUpdate(Message msg, boolean success) {
		if (success) {
			closeDialog();
			// After a gender pick the label and user were already updated in the dialog listener,
			// so only the flag is cleared.
			if (sexChanged){
				sexChanged = false;
				
			}else if (avatarUploading){
				avatarUploading = false;
				syncUser();
			}else if (returningFromPhone){
				returningFromPhone = false;
				syncUser();
			}
		} else {
			closeDialog();
			if (null != msg.obj) {
				String error = (String) msg.obj;
				if (null != error) {
					CommonUtils.showToast(error);
				}
			} else {
				CommonUtils.showToast(R.string.tip_server_unconnect);
			}

			// Example: the user had "0" and picked female, so the user now holds "1". When the
			// save fails, gender is still 0, so the user is reset to "0" and the label shows male
			// again.
			int sex = SEX_SECRET;
			if (null != user) {
				sex = gender;
				user.setSex("" + gender);
			}
			String sexStr = "";

			if (sex == SEX_MALE) {
				sexStr = resources.getString(R.string.my_male);
			} else if (sex == SEX_FEMALE) {
				sexStr = resources.getString(R.string.my_female);
			} else {
				sexStr = resources.getString(R.string.secret);
			}

			if (null != genderText) {
				genderText.setText(sexStr);
			}
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_my_account);
	}

	protected void onRefreshUser(Message msg) {
		// Codes 1001 and 1021 carry no user, so the screen redraws from
		// AccountManager.currentUser.
		updateViews(null);
	}

	@Override
	protected void processLogic() throws Exception {
		// 设置标题栏颜色跟整个背景颜色一致
		ImmersionBar.setTitleBar(this, findViewById(R.id.top));

		titleText.setText(R.string.my_account);
		// resources and photoPicker are set only here. showSexDialog, handleSexUpdate, onClick and
		// onActivityResult use them later.
		photoPicker = new PhotoPicker(this);
		resources = getResources();
		updateViews(null);

	}

	private PhotoPicker photoPicker;

	@Override
	protected void setListener() {
		iconLayout.setOnClickListener(this);
		nickLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		logoffButton.setOnClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		// Only the first grant result is checked; a grant opens the camera right away.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			photoPicker.openCamera();
		} else {
			CommonUtils.showToast("Camera Denied");
		}
	}

	protected void handleUserInfo(Message msg, boolean success) {
		if (success) {
			// msg.obj is a User on success and a String error on failure.
			updateViews((User) msg.obj);
		} else {
			String error = (String) msg.obj;
			if (null != error) {
				CommonUtils.showToast(error);
			}
		}
	}

	protected void showAvatar(Message msg) {
		// Clearing the background removes the default head placeholder. msg.obj is the file name
		// posted by updateViews.
		headPhoto.setBackground(null);
		String name = (String) msg.obj;
		Drawable drawable = ImageUtils.getDrawable("Avatar", name);
		headPhoto.setImageDrawable(drawable);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_icon_layout) {
			photoPicker.showChooser(getString(R.string.head_photo));
		} else if (id == R.id.account_nick_layout) {
			startActivity(PageRouter.getIntent("app_nick"));
		} else if (id == R.id.account_gender_layout) {
			showSexDialog();
		} else if (id == R.id.account_phone_layout) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				Intent intent = new Intent(this, ChangePhoneActivity.class);
				intent.putExtra("mobilePhone", user.getTelephone());
				startActivity(intent);
				// Set after the phone screen starts, so the next sex-update success triggers a
				// refetch.
				returningFromPhone = true;
			} else {
				CommonUtils.showToast(R.string.tip_network_unavailable);
			}

		} else if (id == R.id.account_pwd_layout) {
			startActivity(PageRouter.getIntent("app_modify_pwd"));
		} else if (id == R.id.logout_btn) {
			showLogoutDialog();
			// The redraw runs as soon as the dialog opens, before any confirmation.
			updateViews(null);
		} else if (id == R.id.logoff_btn) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				showLogoffDialog();
			} else {
				CommonUtils.showToast(R.string.tip_network_unavailable);
			}

		}
	}

	protected void handleSaveResult(Message msg, boolean success) {
		if (success) {
			// Codes 1048 and 9023 arrive here with success true. The dialog is closed and user
			// info is requested again.
			closeDialog();
			syncUser();
		} else {
			String error = (String) msg.obj;
			if (null != error) {
				CommonUtils.showToast(error);
			}
		}
	}

	protected void handleUploadResult(Message msg, boolean success) {
		if (success) {
			closeDialog();
			syncUser();
		} else {
			closeDialog();
			// With no server message, a generic not-connected toast is shown.
			if (null != msg.obj) {
				String error = (String) msg.obj;
				if (null != error) {
					CommonUtils.showToast(error);
				}
			} else {
				CommonUtils.showToast(R.string.tip_server_unconnect);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return, so changes to AccountManager.currentUser made while another
		// screen was on top appear here.
		updateViews(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results skip all handling but still reach super.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case PhotoPicker.REQUEST_CAMERA:
				// Camera and gallery results both go to the picker's crop at 150 by 150.
				photoPicker.cropImage(data,
						PhotoPicker.REQUEST_CAMERA,
						150,
						150);
				break;
			case PhotoPicker.REQUEST_GALLERY:
				photoPicker.cropImage(data,
						PhotoPicker.REQUEST_GALLERY,
						150,
						150);
				break;
			case PhotoPicker.REQUEST_CROP:
				// cropped image is ready
				try {
					Bitmap bitmap = null;
					// Prefers the picker's crop file and falls back to the URI in the result
					// intent. If neither exists, bitmap stays null and only a debug line is
					// logged.
					File file = photoPicker.getCropFile();
					InputStream in = null;
					if (null != file) {
						Uri uri = Uri.fromFile(file);
						in = getContentResolver().openInputStream(uri);
					} else {
						Uri uri = data.getData();
						if (null != uri) {
							in = getContentResolver().openInputStream(uri);
						}
					}
					if (null != in) {
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					if (null != bitmap) {

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG at quality 50. For example, a 120000-byte result exceeds 102400, so
						// the size toast shows and nothing is uploaded.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
						avatarBytes = baos.toByteArray(); // 图片二进制数据
						if (avatarBytes.length > 102400) {// 100k
							CommonUtils.showToast(R.string.avatar_max_size);
							avatarBytes = null;
							return;
						}

						// Base64.DEFAULT output contains line breaks, and the string is sent as
						// produced.
						String photoString = Base64.encodeToString(avatarBytes,
								Base64.DEFAULT);

						if (NetworkUtil.isNetworkAvailable(this)) {
							showDialog(getString(R.string.avatar_uploading));

							DeviceCommands.uploadAvatar(AVATAR_FILE_NAME, photoString);
							// avatarBytes stays set, so a later updateViews can write it locally
							// when no cached avatar file exists.
							avatarUploading = true;
						} else {
							CommonUtils.showToast(R.string.tip_network_unavailable);
							avatarBytes = null;
						}
					} else {
						Logger.debug(BaseActivity.TAG, "onActivityResult RESULT_REQUEST_CODE bitmap null");
					}
				} catch (Exception e) {
					// Any exception in this branch is only printed.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode,
				resultCode,
				data);
	}

	public void syncUser() {
		// Sends the request only when the SDK reports a server connection; otherwise the screen
		// keeps its current data.
		if (MachtalkSDK.getMessageManager().isServerConnected()) {
			DeviceCommands.fetchUserInfo();
		}
	}

	// 更新UI
	private void updateViews(User newUser) {
		// A null argument means redraw from AccountManager.currentUser; a given user becomes this
		// screen's user.
		if (null == newUser) {
			user = AccountManager.currentUser;
		} else {
			user = newUser;
		}

		// 昵称
		if (!TextUtils.isEmpty(user.getNickname())) {
			nickText.setText(user.getNickname());
		} else {
			nickText.setText("");
		}
		// 性别
		if (null != user && !TextUtils.isEmpty(user.getSex())) {
			int sex = Integer.parseInt(user.getSex());
			// A code outside 0 to 2 still updates gender but leaves the label text unchanged.
			gender = sex;
			if (sex == SEX_MALE) {
				genderText.setText(getResources().getString(R.string.my_male));
			} else if (SEX_FEMALE == sex) {
				genderText.setText(getResources().getString(R.string.my_female));
			} else if (SEX_SECRET == sex) {
				genderText.setText(getResources().getString(R.string.my_secret));
			}
		} else {
			genderText.setText(getResources().getString(R.string.my_secret));
		}
		// 电话号码
		if (AppContext.showTelephone && user.getTelephone() != null) {
			phoneText.setText(user.getTelephone());
		} else if (user.getEmail() != null) {
			phoneText.setText(user.getEmail());
		} else if (user.getType() != Constant.USER_LOGIN_TYPE.NORMAL) {
			phoneText.setText(R.string.phone_not_bound);
			pwdLayout.setVisibility(View.INVISIBLE);
		} else {
			phoneText.setText("");
		}
		// 头像
		if (!TextUtils.isEmpty(user.getAvatar())) {
			// The local name is the part after the last slash, so a URL ending in "/u/42.png"
			// gives "42.png".
			String path = user.getAvatar().substring(user.getAvatar()
					.lastIndexOf("/") + 1);
			if (ImageUtils.fileExists("Avatar", path)) {
				headPhoto.setBackground(null);
				Drawable drawable = ImageUtils.getDrawable("Avatar",
						path);
				headPhoto.setImageDrawable(drawable);
			} else if (null != avatarBytes) {
				// The bytes are stored under STORAGE_PATH with the name cut at the first dot
				// ("42.png" becomes "42"). Then 1031 is posted so showAvatar loads that name.
				String filename = path.substring(0, path.indexOf("."));
				File file = new File(com.garrevan.base.define.Constant.STORAGE_PATH
						+ File.separator
						+ filename);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(avatarBytes);
					SafeHandler.sendMsg(1031,
							filename);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (null != fos) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Cleared in finally, so the bytes are written at most once, even when the
					// write fails.
					avatarBytes = null;
				}
			} else {
				// With no local file and no pending bytes, the avatar is requested from its URL.
				DeviceCommands.downloadAvatar(user.getAvatar());
			}
		} else {
			// With no avatar set, a transparent image is shown over the default head background.
			headPhoto.setImageResource(R.color.transparent);
			headPhoto.setBackgroundResource(R.drawable.icon_my_account_head);
		}

	}

	private void showSexDialog() {

		SexDialog sexDialog = new SexDialog(this);
		dialog = sexDialog;
		dialog.setTitle(getResources().getString(R.string.my_gender));
		// Marks the stored gender, or secret when none is set, before any pick.
		int sex = SEX_SECRET;
		if (null != user && !TextUtils.isEmpty(user.getSex())) {
			sex = Integer.parseInt(user.getSex());
		}
		updateSexIcons(sexDialog, sex);

		sexDialog.setSexSelectListener(new SexDialog.SexSelectListener() {

			@Override
			public void onSelected() {
				// When offline, a pick only shows a toast; the dialog stays open and nothing
				// changes.
				if (!NetworkUtil.isNetworkAvailable(MyAccountActivity.this)) {
					CommonUtils.showToast(
							R.string.tip_network_unavailable);
					return;
				} else {
					int sex = sexDialog.getSelectedSex();
					updateSexIcons(sexDialog, sex);
					if (null != user) {
						// The user and label change before the server answers. handleSexUpdate
						// restores both from gender if the save fails.
						user.setSex("" + sex);
					}
					String sexStr = "";
					if (sex == SEX_MALE) {
						sexStr = resources.getString(R.string.my_male);
					} else if (sex == SEX_FEMALE) {
						sexStr = resources.getString(R.string.my_female);
					} else {
						sexStr = resources.getString(R.string.secret);
					}
										
					genderText.setText(sexStr);
					sexChanged = true;
					DeviceCommands.saveUser(user);
					
					sexDialog.dismiss();

				}
			}
		});
		dialog.show();
	}

	private void updateSexIcons(SexDialog sexDialog, int sex) {
		// Shows exactly one check icon. An unknown code such as -1 leaves the icons as they were.
		switch (sex) {
		case SEX_MALE:
			sexDialog.getMaleImg().setVisibility(View.VISIBLE);			
			sexDialog.getFemaleImg().setVisibility(View.GONE);			
			sexDialog.getSecretImg().setVisibility(View.GONE);
						
			break;
		case SEX_FEMALE:
			sexDialog.getMaleImg().setVisibility(View.GONE);			
			sexDialog.getFemaleImg().setVisibility(View.VISIBLE);			
			sexDialog.getSecretImg().setVisibility(View.GONE);

			break;
		case SEX_SECRET:
			sexDialog.getMaleImg().setVisibility(View.GONE);			
			sexDialog.getFemaleImg().setVisibility(View.GONE);			
			sexDialog.getSecretImg().setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void showLogoffDialog() {
		dialog = DialogFactory.createDialog(this, DialogFactory.TYPE_CONFIRM);
		dialog.setTitle(getResources().getString(R.string.me_logoff_notify));
		dialog.setContent(getResources().getString(R.string.me_logoff_content));
		// Confirming sends DeviceCommands.logoff; handleLogoff reacts to codes 1050 and 1051.
		dialog.setConfirmButton(null, new CommonDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				DeviceCommands.logoff();
			}
		});
		dialog.show();
	}

	private void showLogoutDialog() {
		dialog = DialogFactory.createDialog(this, DialogFactory.TYPE_CONFIRM);
		dialog.setTitle(getResources().getString(R.string.me_logout));
		dialog.setContent(getResources().getString(R.string.me_logout_content));
		// Confirming ends the session locally; no server command is sent from here.
		dialog.setConfirmButton(null, new CommonDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				SessionManager.logout(null);
			}
		});
		dialog.show();
	}

	/**
	 * Three tappable gender rows. A tap records the code and calls the listener, which then reads
	 * getSelectedSex.
	 */
	public static class SexDialog extends CommonDialog implements
			View.OnClickListener {
		private RelativeLayout maleLayout;
		private RelativeLayout femaleLayout;
		private RelativeLayout secretLayout;

		private ImageView maleImg;
		private ImageView femaleImg;
		private ImageView secretImg;

		/**
		 * Stays -1 until a row is tapped.
		 */
		private int selectedSex = -1;

		public interface SexSelectListener {
			void onSelected();
		}

		private SexSelectListener listener;

		public void setSexSelectListener(SexSelectListener listener) {
			this.listener = listener;
		}

		public ImageView getFemaleImg() {
			return femaleImg;
		}

		public ImageView getMaleImg() {
			return maleImg;
		}

		public SexDialog(Context context) {
			super(context);
			// Turns off CommonDialog's default layout for sex_dialog and points titleView and
			// contentView at its views.
			useDefaultLayout = false;

			dialog.setContentView(R.layout.sex_dialog);
			dialog.setCanceledOnTouchOutside(true);

			titleView = dialog.findViewById(R.id.title);

			contentView = dialog.findViewById(R.id.content);
			maleImg = dialog.findViewById(R.id.sex_male_img);
			femaleImg = dialog.findViewById(R.id.sex_female_img);
			secretImg = dialog.findViewById(R.id.sex_secret_img);

			maleLayout = dialog.findViewById(R.id.sex_male_layout);
			femaleLayout = (RelativeLayout) dialog
					.findViewById(R.id.sex_female_layout);
			secretLayout = (RelativeLayout) dialog
					.findViewById(R.id.sex_secret_layout);

			maleLayout.setOnClickListener(this);
			femaleLayout.setOnClickListener(this);
			secretLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.sex_male_layout) {
				selectedSex = SEX_MALE;
			} else if (v.getId() == R.id.sex_female_layout) {
				selectedSex = SEX_FEMALE;
			} else if (v.getId() == R.id.sex_secret_layout) {
				selectedSex = SEX_SECRET;
			}

			if (null != listener) {
				listener.onSelected();
			}
		}

		public ImageView getSecretImg() {
			return secretImg;
		}

		public int getSelectedSex() {
			return selectedSex;
		}
	}

}
