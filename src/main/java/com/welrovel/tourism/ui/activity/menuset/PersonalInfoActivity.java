/*
 * Lets the user view and edit their profile: head image, nickname and gender, plus a read-only
 * username and the app version. Starting values come from AB global vars into the headIconStr,
 * nicknameStr and genderStr fields, and every edit screen or control writes back into those same
 * fields. A new head image goes through the camera or gallery, then CropImageActivity. The
 * nickname comes back from PersonalNickNameActivity. Gender comes from the in-code SwitchButton or
 * a row tap. The return button or back key calls modifyInfo, which posts the three fields from a
 * worker thread; the handler then copies them into the globals on success and always finishes the
 * screen.
 */
package com.welrovel.tourism.ui.activity.menuset;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.BitmapUtil;
import com.base.android.util.DeviceUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.BaseBean;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.customview.SwitchButton;

import java.io.File;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PersonalInfoActivity extends BaseActivity implements View.OnTouchListener {

	public static final int UPDATANICKNAME = 555;

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on the same values, so
	 * each must stay unique.
	 */
	private static final int FLAG_CHOOSE_NICKNAME = 3;
	private static final int FLAG_CHOOSE_GENDER = 4;
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_TAKE_PHOTO = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	public static final String TAG = "PersonalInfoActivity";

	/** SD卡图片临时存储地址 */
	private static String localTempImageFileName = "";
	/**
	 * Directory for camera output files; initDataToView creates it if it does not exist yet.
	 */
	private static final File FILE_PIC_SCREENSHOT = new File(
			Constant.IMAGE_PATH);
	private LinearLayout returnLL;

	private TextView topCancelTv;
	private TextView topTitleTv;
	private SwitchButton sexSwitchBtn = null;
	private ImageView headImage;
	private TextView nicknameTv;
	private TextView curVersionTv;
	private TextView usernameTv;
	private RelativeLayout headImageRLayout, nicknameRLayout, pwdRLayout,
			genderRLayout;
	private Button btnTake, btnGallery, btnCancel;
	private PopupWindow popHeadIcon;
	private LinearLayout picPopBlankLL;
	private LinearLayout genderLL;
	/**
	 * Working copies of the profile: the Base64-style image string from BitmapUtil, the nickname,
	 * and gender as "0" or "1". The worker thread in modifyInfo reads them, and the handler saves
	 * them back to the globals.
	 */
	private String headIconStr;
	private String nicknameStr;
	private String genderStr;
	private String usernameStr;
	private Bitmap bitmap;

	/**
	 * One listener serves the screen rows and the popup buttons. The rows are wired in
	 * addListener; the popup buttons can only be wired in showPopupWindowIcon, after inflation.
	 * The return row calls modifyInfo instead of finishing, because the handler finishes once the
	 * upload has an outcome.
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.RLayout_set_person_head:
				showPopupWindowIcon();
				break;
			case R.id.RLayout_set_person_nickname:// 修改昵称
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonalNickNameActivity.class);
				startActivityForResult(intent, FLAG_CHOOSE_NICKNAME);
				break;
			case R.id.RLayout_set_person_sex:// 修改性别
				setGender();
				break;
			case R.id.RLayout_set_person_pwd:// 修改密码
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonalPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_pic_pop_take_pic:// 拍照
				takePic();
				break;
			case R.id.btn_pic_pop_grally:// 选择一张图片
				getPic();
				break;
			case R.id.btn_pic_pop_cancel:// 取消
				dismissPopupWindowIcon();
				break;
			case R.id.llayout_top_one_return:
				modifyInfo();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Built as an Activity field on the main thread, so handleMessage runs on the UI thread. It
	 * receives what 1 with a non-empty response body, or what 2 for an empty body or any exception
	 * in modifyInfo.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseBean resultBean;
			switch (msg.what) {
			case 1:
				String retSrc = (String) msg.obj;
				resultBean = JsonUtil.readValue(retSrc, BaseBean.class);

				// A body that fails to parse (null bean) counts the same as error == 1: the
				// globals keep their old values and the edits are dropped.
				if (resultBean == null || resultBean.getError() == 1) {
					ToastUtil.showToast(PersonalInfoActivity.this, UIUtil
							.getString(R.string.toast_personedit_nameg));
					ProgressDialogUtil.dismissProgressDialog();
				} else {
					// HEADICONSTR
					AB.setGlobalVar("HEADICONSTR", headIconStr);
					// Also rebuilds the shared round head bitmap from the saved string, so other
					// screens using Constant.USERHEADICON show the new image.
					Constant.USERHEADICON = BitmapUtil
							.toRoundBitmap(BitmapUtil
									.stringtoBitmap(headIconStr));
					AB.setGlobalVar("NICK_NAME", nicknameStr);
					AB.setGlobalVar("SEX", genderStr);
					ProgressDialogUtil.dismissProgressDialog();
					ToastUtil.showTestToast(
							PersonalInfoActivity.this,
							UIUtil.getString(R.string.toast_personedit_namea));
				}
				// Finishes on success and on failure alike, so leaving the screen always waits for
				// the upload result.
				finish();
				break;
			case 2:
				ProgressDialogUtil.dismissProgressDialog();
				ToastUtil.showToast(PersonalInfoActivity.this,
						UIUtil.getString(R.string.toast_longin_named));
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int addContentView() {
		return R.layout.activity_person_info;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_one_return);
		returnLL.setVisibility(View.VISIBLE);
		topCancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);// 取消
		topCancelTv.setVisibility(View.GONE);
		topTitleTv = (TextView) findViewById(R.id.tview_top_one_title1);
		topTitleTv.setText(R.string.person_personal);

		headImage = (ImageView) findViewById(R.id.iview_set_person_head);// 头像
		nicknameTv = (TextView) findViewById(R.id.tview_set_person_nickname);// 昵称
		genderLL = (LinearLayout) findViewById(R.id.llayout_switch_person_sex);// 性别
		usernameTv = (TextView) findViewById(R.id.tview_set_person_name); // 用户名

		curVersionTv = (TextView) findViewById(R.id.tview_set_current_version);// 版本号
		headImageRLayout = (RelativeLayout) findViewById(R.id.RLayout_set_person_head);
		nicknameRLayout = (RelativeLayout) findViewById(R.id.RLayout_set_person_nickname);
		genderRLayout = (RelativeLayout) findViewById(R.id.RLayout_set_person_sex);
		pwdRLayout = (RelativeLayout) findViewById(R.id.RLayout_set_person_pwd);
		// 头像，昵称，性别从全局变量里面取

		initDataToView();
	}

	private void initDataToView() {
		// Missing globals default to empty strings, except gender, which defaults to "0".
		headIconStr = AB.getGlobalVar("HEADICONSTR", "");
		nicknameStr = AB.getGlobalVar("NICK_NAME", "");
		genderStr = AB.getGlobalVar("SEX", "0");
		usernameStr = AB.getGlobalVar("USER_NAME", "");
		if (!StringUtil.isBlank(usernameStr)) {
			usernameTv.setText(usernameStr);
		}

		// The switch is created in code and added to genderLL. Its listener keeps genderStr in
		// step: checked gives "0", unchecked gives "1".
		sexSwitchBtn = new SwitchButton(PersonalInfoActivity.this);
		sexSwitchBtn
				.setSwitchText(R.string.function_speak_male, R.string.function_speak_female);
		// Any stored gender other than "0", including an unexpected value, shows the switch
		// unchecked.
		if ("0".equals(genderStr)) {
			sexSwitchBtn.setChecked(true);
		} else {
			sexSwitchBtn.setChecked(false);
		}

		sexSwitchBtn
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(boolean isChecked) {
						if (isChecked) {
							genderStr = "0";
						} else {
							genderStr = "1";
						}
					}
				});

		genderLL.addView(sexSwitchBtn);

		if (!StringUtil.isBlank(nicknameStr)) {
			nicknameTv.setText(nicknameStr);
		} else {
			// 昵称为空，则昵称显示为用户名
			nicknameTv.setText(usernameStr);
		}

		// The literal "anyType{}" is treated like a blank value and shows the default drawable
		// instead of being decoded.
		if (StringUtil.isBlank(headIconStr) || headIconStr.equals("anyType{}")) {
			headImage.setImageResource(R.drawable.hah);
		} else {// 显示头像
			if (!TextUtils.isEmpty(headIconStr)) {
				headImage.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil
						.stringtoBitmap(headIconStr)));
			} else {
				headImage.setImageResource(R.drawable.hah);
			}
		}

		curVersionTv.setText(UIUtil.getString(R.string.version_currentversion)
				+ DeviceUtil.getVersion(this));

		// mkdirs also creates missing parent folders, so the camera can write to
		// FILE_PIC_SCREENSHOT.
		if (!FILE_PIC_SCREENSHOT.exists()) {
			FILE_PIC_SCREENSHOT.mkdirs();
		}
	}

	@Override
	protected void addListener() {
		returnLL.setOnClickListener(onClickAvoidForceListener);
		headImageRLayout.setOnClickListener(onClickAvoidForceListener);
		nicknameRLayout.setOnClickListener(onClickAvoidForceListener);
		genderRLayout.setOnClickListener(onClickAvoidForceListener);
		pwdRLayout.setOnClickListener(onClickAvoidForceListener);
	}

	/** 显示popupwindow */
	private void showPopupWindowIcon() {
		// A new popup view and window are built on every call. The window fills the screen, and
		// its blank area uses this activity's onTouch, so a touch outside the buttons closes it.
		View view = getLayoutInflater().inflate(R.layout.layout_pop_head_icon,
				null);

		btnTake = (Button) view.findViewById(R.id.btn_pic_pop_take_pic);
		btnGallery = (Button) view.findViewById(R.id.btn_pic_pop_grally);
		btnCancel = (Button) view.findViewById(R.id.btn_pic_pop_cancel);
		picPopBlankLL = (LinearLayout) view
				.findViewById(R.id.llayout_pic_pop_blank);

		popHeadIcon = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popHeadIcon.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popHeadIcon.setFocusable(true);
		popHeadIcon.setBackgroundDrawable(new BitmapDrawable());

		popHeadIcon.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

		btnTake.setOnClickListener(onClickAvoidForceListener);
		btnGallery.setOnClickListener(onClickAvoidForceListener);
		btnCancel.setOnClickListener(onClickAvoidForceListener);

		picPopBlankLL.setOnTouchListener(this);
	}

	/** 取消popupwindow */
	private void dismissPopupWindowIcon() {
		// Clearing the field after dismissing means the next showPopupWindowIcon call always
		// builds a new popup.
		if (popHeadIcon != null && popHeadIcon.isShowing()) {
			popHeadIcon.dismiss();
			popHeadIcon = null;
		}
	}

	/**
	 * 拍照
	 */
	private void takePic() {
		// The file name is the current time in milliseconds plus ".png". It is kept in a static
		// field so onActivityResult can rebuild the same path. EXTRA_OUTPUT makes the camera write
		// the full image to that file, so the result Intent is not read for this request.
		if (DeviceUtil.isHaveSDCard()) {
			popHeadIcon.dismiss();
			try {
				localTempImageFileName = String.valueOf((new Date()).getTime())
						+ ".png";
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
				Uri u = Uri.fromFile(f);

				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_TAKE_PHOTO);
			} catch (ActivityNotFoundException e) {
				// Thrown when no app handles ACTION_IMAGE_CAPTURE; it is only logged, so nothing
				// visible happens.
				LogUtil.e(TAG, e);
			}
		} else {
			ToastUtil.showToast(this,
					UIUtil.getString(R.string.toast_common_no_card));
		}
	}

	/**
	 * 选择图片
	 */
	private void getPic() {
		// Opens a picker for any image type; the result arrives as FLAG_CHOOSE_IMG.
		if (DeviceUtil.isHaveSDCard()) {
			popHeadIcon.dismiss();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);

			startActivityForResult(intent, FLAG_CHOOSE_IMG);
		} else {
			ToastUtil.showToast(this,
					UIUtil.getString(R.string.toast_common_no_card));
		}
	}

	/**
	 * A tap on the gender row flips genderStr and moves the switch to match.
	 */
	private void setGender() {
		if ("0".equals(genderStr)) {
			genderStr = "1";
			sexSwitchBtn.setChecked(false);
		} else {
			genderStr = "0";
			sexSwitchBtn.setChecked(true);
		}
	}

	/** 修改 昵称，性别，头像 **/
	private void modifyInfo() {
		// The network call runs on its own thread, because Android does not allow network access
		// on the main thread. Any exception, including NumberFormatException when USER_ID is not
		// numeric, becomes handler message 2.
		new Thread() {
			@Override
			public void run() {
				try {
					// Names and values pair up by position, so both arrays must keep the same
					// length and order. tokenring and signature are sent as empty strings.
					String[] methodParameters = { "tokenring", "id",
							"headiconstr", "nickname", "sex", "signature" };
					Object[] values = { "",
							Integer.parseInt(AB.getGlobalVar("USER_ID",
									"0")), headIconStr,
							nicknameStr,
							genderStr, "" };

					final String json = JsonUtil.createJSON("entity",
							methodParameters, values);

					String modifyInfoUrl = "http://api.example:20005/TravelApplyService/AjaxVisitor/AjaxChangeVisitor";
					HttpPost httpRequest = new HttpPost(modifyInfoUrl);
					httpRequest.setHeader("Accept", "application/json");
					httpRequest.setHeader("Content-type", "application/json");

					StringEntity se = new StringEntity(json, HTTP.UTF_8);
					httpRequest.setEntity(se);

					DefaultHttpClient httpClient = new DefaultHttpClient();
					// Connect and read each time out after 30000 ms, which is 30 s. A timeout
					// throws and ends up in the catch block.
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 30000);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// 返 回 消 息
					String retSrc = EntityUtils.toString(httpResponse
							.getEntity());
					// The connection manager is shut down only after the body has been read into
					// retSrc.
					httpClient.getConnectionManager().shutdown();

					if (retSrc != null && retSrc.length() != 0) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = retSrc;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image flow: a gallery pick or a camera shot each leads to CropImageActivity with a
		// "path" extra. Its FLAG_MODIFY_FINISH result is decoded, rounded, shown and encoded into
		// headIconStr. No result is sent to the server here; the next modifyInfo call sends it.
		super.onActivityResult(requestCode, resultCode, data);
		// 返回的是选择图片页面
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { android.provider.MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片（无结果或无路径列）
					if (null == cursor || !cursor.moveToFirst()
							|| cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA) < 0) {
						if (null != cursor) {
							cursor.close();
						}
						ToastUtil.showToast(this,
								UIUtil.getString(R.string.toast_personedit_namef));
						// 有结果
					} else {
						// 光标已移动至开头 获取图片路径
						String pa = cursor
								.getString(cursor
										.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
						cursor.close();

						Intent intent1 = new Intent(this, CropImageActivity.class);
						intent1.putExtra("path", pa);
						startActivityForResult(intent1, FLAG_MODIFY_FINISH);
					}
				} else {
					Intent intent2 = new Intent(this, CropImageActivity.class);
					intent2.putExtra("path", uri.getPath());
					startActivityForResult(intent2, FLAG_MODIFY_FINISH);
				}
			}
			// 从拍照界面返回的数据
		} else if (requestCode == FLAG_TAKE_PHOTO && resultCode == RESULT_OK) {
			// Uses the static file name from takePic, so the path matches the one given to the
			// camera.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent2 = new Intent(this, CropImageActivity.class);
			intent2.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent2, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				// The rounded bitmap is kept in a field and shown. headIconStr changes only in
				// this screen until modifyInfo runs and the upload succeeds.
				String path = data.getStringExtra("path");// 图片路径
				bitmap = BitmapUtil.toRoundBitmap(BitmapFactory
						.decodeFile(path));

				headImage.setImageBitmap(bitmap);
				// 将图片转成string
				headIconStr = BitmapUtil.bitmaptoString(bitmap);
			}
		} else if (requestCode == FLAG_CHOOSE_NICKNAME && resultCode == RESULT_OK) {
			// 从昵称界面返回来的时候，要注意data为空的时候
			nicknameStr = data.getStringExtra("nick_name");
			// The new nickname is only shown and kept in nicknameStr; it reaches the globals only
			// through a successful modifyInfo.
			nicknameTv.setText(nicknameStr);

		} else if (requestCode == FLAG_CHOOSE_GENDER && resultCode == RESULT_OK) {
			// 从性别界面返回来的时候，要注意data为空的时候
			genderStr = data.getStringExtra("sex");
			if (genderStr.equals("0")) {
			} else {
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back triggers the same upload as the return button, and the handler reports the outcome.
		super.onBackPressed();

		modifyInfo();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismissPopupWindowIcon();
		return true;
	}

}
