/*
 * Lets the user highlight and copy a fixed part of a text view, and start or stop an audio file
 * with two buttons. Touching the text view sets a red colour on characters 3 to 7, and lifting the
 * finger copies those same characters into a second text view. The start button plays a file from
 * external storage and the stop button ends it. Both buttons, and destruction of the activity, go
 * through stopMediaPlayer, which releases the current player. addListener attaches to views
 * assigned in findView, so findView must have run first.
 */
package com.welrovel.tourism.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.android.util.LogUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.base.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener{
	/**
	 * The activity itself, kept as the context passed to MediaPlayer.create.
	 */
	private Context mContext;
	
	private TextView contentTV;
	private TextView contentCopyTV;
	/**
	 * The view's original text, read once in findView; each move restyles this unstyled copy
	 * rather than the view's current text, and the up handler reads characters from it.
	 */
	private CharSequence edit;
	
	private Button pBtn;
	private Button sBtn;
	
	
	@Override
	protected int addContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		mContext = this;
		
		contentTV = (TextView) this.findViewById(R.id.main_content);
		contentCopyTV = (TextView) this.findViewById(R.id.main_content_copy);
		edit = contentTV.getText();
		contentTV.setCursorVisible(true);
		
		pBtn = (Button) this.findViewById(R.id.main_btn_start);
		sBtn = (Button) this.findViewById(R.id.main_btn_stop);
		
		
	}

	@Override
	protected void addListener() {
		contentTV.setOnTouchListener(this);
	
		
		
		pBtn.setOnClickListener(this);
		sBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int sta = contentTV.getSelectionStart();
				LogUtil.i("===sta="+sta);
				break;
			case MotionEvent.ACTION_MOVE:
				SpannableStringBuilder styled = new SpannableStringBuilder(edit);
				// Colours indices 3 to 7 (end 8 is exclusive); the text must be at least 8
				// characters long or setSpan throws.
				styled.setSpan(new ForegroundColorSpan(Color.RED), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTV.setText(styled);
				break;
			case MotionEvent.ACTION_UP:
				int end = contentTV.getSelectionEnd();
				LogUtil.i("===end="+end);
				
				// Copies the same five characters highlighted on move, whatever the selection end
				// logged above.
				CharSequence sel = edit.subSequence(3, 8);
				
				LogUtil.i("===sel="+sel);
				// Clearing first makes the append replace the previous copy instead of adding to
				// it.
				contentCopyTV.setText("");
				contentCopyTV.append(String.valueOf(sel));
				break;
		}
		// Returning true marks every event as consumed, so the TextView's own touch handling does
		// not run.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_btn_start:
				// Any earlier player is released first so only one plays; MediaPlayer.create
				// returns null when the source can't be opened or prepared, hence the check below.
				stopMediaPlayer();
				Uri uri = Uri.parse("/sdcard/test/test.aac");
				mMediaPlayer = MediaPlayer.create(mContext, uri);
				if(mMediaPlayer != null)
					mMediaPlayer.start();
				break;
			case R.id.main_btn_stop:
				stopMediaPlayer();
				break;
		}
	}
	
	
	
	MediaPlayer mMediaPlayer;
	MediaRecorder mMediaRecorder;
	
	private MediaPlayer create() {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource("file:///android_asset/test1.mp3");
			mp.setDataSource("/sdcard/test/1.mp3");
			mp.prepare();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return mp;
	}
	
	
	
	/**
	 * Copies the stream into a temporary file in 128-byte chunks until read returns 0 or less,
	 * then prepares a player on that file's path; any exception is printed and null is returned.
	 */
	private MediaPlayer create(Context context, InputStream stream) {
		MediaPlayer mediaplayer = null;
		try {
			File file = File.createTempFile("mediaplayertmp", "temp");
			String tempPath = file.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			byte[] buf = new byte[128];
			int numread = 0;
			while ((numread = stream.read(buf)) > 0) {
				bos.write(buf, 0, numread);
			}
			bos.close();

			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(tempPath);
			mp.prepare();
			mediaplayer = mp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaplayer;
	}
	
	
	@Override
	protected void onDestroy() {
		// Releases the player before the base class tears the activity down.
		stopMediaPlayer();
		super.onDestroy();
	}

	/**
	 * 关闭音乐播放器
	 */
	private void stopMediaPlayer() {
		// stop is called only while playing, but release and the null reset always follow, so a
		// second call does nothing and the start button always builds a fresh player.
		if(mMediaPlayer !=null){
			if(mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
	}
	
}
