/*
 * Tests the profile screen: editing the nickname and gender and saving them to the server and
 * prefs, and picking a gallery picture that is cropped, turned and shown as a round avatar. It
 * also covers the no-storage, error-page and unknown-picture paths. The screens the profile asks
 * for are built by hand from the intents it started, and their results are fed back with
 * receiveResult. Gallery answers picture URIs under the "media" authority with a file path;
 * serverSide reads the stored user back through the login service.
 */
package com.welrovel.tourism.ui.activity.menuset;

import static com.welrovel.tourism.TestSupport.loginNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.ab.HttpClientHelper;
import com.base.android.util.JsonUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.TestSupport;
import com.welrovel.tourism.bean.LoginResult;
import com.welrovel.tourism.bean.UserBean;
import com.welrovel.tourism.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	/** The gallery's side: the media provider answers a picked picture's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and shared by all tests, so each test using the provider sets it first.
		 */
		static String picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (picture != null) { // else a picture it does not know
				cursor.addRow(new Object[] { picture });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static UserBean serverSide(String name, String pwd) {
		// Logs in at the service with the given name and password and returns the user data parsed
		// from the JSON, showing what the server stored.
		String json = HttpClientHelper.loadTextFromURL("http://service.example:20005/ApplyService/AjaxVisitor/AjaxLogin?loginname="
				+ name + "&pwd=" + pwd);
		return JsonUtil.readValue(json, LoginResult.class).getAjaxLoginResult().getData();
	}

	@Test
	public void nicknameAndGenderReachServerAndPrefs() {
		// loginNewUser returns the new login name, needed later for serverSide.
		String name = loginNewUser("abc123");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// A new user's nickname starts as "nick".
		assertEquals("nick", ((TextView) info.findViewById(R.id.tview_set_person_nickname)).getText().toString());
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_nickname));
		IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		PersonalNickNameActivity nick = Robolectric.buildActivity(PersonalNickNameActivity.class, asked.intent).setup().get();
		EditText field = (EditText) nick.findViewById(R.id.etext_modify_nickname);
		// An empty nickname is refused with a toast and the screen stays open.
		field.setText("");
		TestSupport.click(nick.findViewById(R.id.tview_top_one_right));
		assertEquals(nick.getString(R.string.toast_personedit_namei), ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		field.setText("Wanderer");
		TestSupport.click(nick.findViewById(R.id.tview_top_one_right));
		// Delivers the nickname screen's result to the profile screen for the matching request.
		shadowOf(info).receiveResult(asked.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("Wanderer", ((TextView) info.findViewById(R.id.tview_set_person_nickname)).getText().toString());
		// One tap on the gender row; saving it turns SEX from "0" into "1".
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_sex));
		// Back saves the profile; SEX becomes "1" once it was sent.
		info.onBackPressed();
		TestSupport.waitFor("profile sent", () -> "1".equals(AB.getGlobalVar("SEX")));

		assertEquals("Wanderer", AB.getGlobalVar("NICK_NAME"));
		UserBean stored = serverSide(name, "abc123");
		assertEquals("Wanderer", stored.getNickName());
		assertEquals("1", stored.getSex());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPictureIsCroppedRotatedAndBecomesRoundAvatar() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Gallery under "media" so the picked content URI resolves through it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		// 30 x 20: red top half, blue bottom half
		Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Rows 10 to 19 are blue, the bottom half.
		for (int y = 10; y < 20; y++) {
			for (int x = 0; x < 30; x++) {
				picture.setPixel(x, y, Color.BLUE);
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The provider answers this absolute path for any picked URI.
		Gallery.picture = file.getAbsolutePath();

		String name = loginNewUser("abc123");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_head));
		PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
		TestSupport.click(popup.getContentView().findViewById(R.id.btn_pic_pop_grally));
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The URI only has to belong to the "media" authority; Gallery ignores the rest.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// The crop request carries the file path resolved from the provider.
		assertEquals(file.getAbsolutePath(), crop.intent.getStringExtra("path"));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.btn_crop_rotate_right).performClick();
		cropper.findViewById(R.id.btn_crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent saved = shadowOf(cropper).getResultIntent();
		// turned right, the red top is on the right: the centre square is blue left, red right
		Bitmap square = BitmapFactory.decodeFile(saved.getStringExtra("path"));
		// 20 is the picture's shorter side, so the square is 20 by 20 after the turn.
		assertEquals(20, square.getWidth());
		assertEquals(20, square.getHeight());
		// (3, 10) lies in the left half and (16, 10) in the right; the 200 and 50 bounds allow for
		// scaling blending colours.
		assertTrue("blue left", Color.blue(square.getPixel(3, 10)) > 200 && Color.red(square.getPixel(3, 10)) < 50);
		assertTrue("red right", Color.red(square.getPixel(16, 10)) > 200 && Color.blue(square.getPixel(16, 10)) < 50);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, saved);

		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iview_set_person_head)).getDrawable()).getBitmap();
		// The corner is fully transparent and the centre opaque, showing a round mask.
		assertEquals("round: corners clear", 0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(255, Color.alpha(shown.getPixel(10, 10)));
		TestSupport.click(info.findViewById(R.id.llayout_top_one_return));
		// The screen finishes after sending the profile, so this also waits for the upload.
		TestSupport.waitFor("profile sent", info::isFinishing);
		String icon = AB.getGlobalVar("HEADICONSTR");
		// The server holds the same icon string as the prefs.
		assertEquals(icon, serverSide(name, "abc123").getHeadIcon());
		assertEquals("the chat's avatar is round too", 0, Color.alpha(Constant.USERHEADICON.getPixel(0, 0)));
	}

	@Test
	public void withoutStorageCardNoPictureIsAsked() {
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_head));
		TestSupport.click(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pic_pop_grally));
		assertEquals(info.getString(R.string.toast_common_no_card), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void errorPageForAnAnswerKeepsTheProfile() {
		loginNewUser("abc123");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_sex));
		// The test backend answers with this HTML page instead of JSON.
		System.setProperty("stubs.backend.page", "<html><body>502 Bad Gateway</body></html>");
		try {
			TestSupport.click(info.findViewById(R.id.llayout_top_one_return));
			TestSupport.waitFor("the answer", info::isFinishing);
			// The answer cannot be read, so a toast tells of the failure and SEX keeps "0" despite
			// the tap.
			assertEquals(info.getString(R.string.toast_personedit_nameg), ShadowToast.getTextOfLatestToast());
			assertEquals("0", AB.getGlobalVar("SEX"));
		} finally {
			System.clearProperty("stubs.backend.page");
		}
	}

	@Test
	public void pictureTheGalleryCannotFindIsTold() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, "media");
		// Null makes query return no row, so the picked picture has no path.
		Gallery.picture = null;
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TestSupport.click(info.findViewById(R.id.RLayout_set_person_head));
		TestSupport.click(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pic_pop_grally));
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals(info.getString(R.string.toast_personedit_namef), ShadowToast.getTextOfLatestToast());
		// No crop screen is requested for a picture without a path.
		assertNull(shadowOf(info).getNextStartedActivityForResult());
	}
}
