/*
 * The activity decodes the picture once, keeps it in bitmap and gives the same object to CropView;
 * rotate replaces both with a turned copy. CropView maps its on-screen frame back to picture
 * pixels in getCropRect, and save cuts that square from bitmap, shrinks it to at most OUT_SIDE and
 * writes it as JPEG. The crop is taken from the activity's bitmap while the frame is computed from
 * CropView's, so the two must always hold the same picture.
 */
package com.welrovel.tourism.ui.activity.menuset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.android.util.LogUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "path" extra to a square head icon. The square can be moved over the
 * picture, which can be turned by 90 degrees either way. Save writes the square under
 * Constant.IMAGE_PATH and returns its file in the "path" extra with RESULT_OK; cancel returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "CropImageActivity";

	/** Longest side the picture is decoded at, and the side of the saved square at most. */
	private static final int MAX_SIDE = 1024;
	/**
	 * Saved squares wider than this are scaled down to it; smaller ones keep their size.
	 */
	private static final int OUT_SIDE = 300;

	private CropView cropView;
	private Bitmap bitmap;

	@Override
	protected int addContentView() {
		return R.layout.activity_crop_image;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		cropView = (CropView) findViewById(R.id.view_crop_image);
		bitmap = decode(getIntent().getStringExtra("path"));
		// Without a picture there is nothing to crop, so the screen closes with RESULT_CANCELED;
		// the return skips setImageBitmap.
		if (bitmap == null) {
			ToastUtil.showToast(this, UIUtil.getString(R.string.toast_personedit_namef));
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView.setImageBitmap(bitmap);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.btn_crop_rotate_left).setOnClickListener(this);
		findViewById(R.id.btn_crop_rotate_right).setOnClickListener(this);
		findViewById(R.id.btn_crop_save).setOnClickListener(this);
		findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_crop_rotate_left:
			rotate(-90);
			break;
		case R.id.btn_crop_rotate_right:
			rotate(90);
			break;
		case R.id.btn_crop_save:
			save();
			break;
		case R.id.btn_crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/** Decodes the file scaled down by a power of two until it fits MAX_SIDE; null if unreadable. */
	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the size and allocates no pixels; an unreadable file leaves the
		// sizes at zero or below, which the check below catches.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: a 4000x3000 file gives 4000 > 1024, then 2000 > 1024, then 1000, so sample is 4
		// and the picture decodes at about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A quarter turn swaps width and height; setImageBitmap then places the frame at the
		// centre again, so a move made before turning is lost.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		cropView.setImageBitmap(bitmap);
	}

	private void save() {
		Rect rect = cropView.getCropRect();
		// getCropRect keeps the rect inside bitmap, with both sides equal to the shorter picture
		// side.
		Bitmap square = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		// Example: a 1000x750 picture gives a 750 square, scaled to 300x300.
		if (square.getWidth() > OUT_SIDE) {
			square = Bitmap.createScaledBitmap(square, OUT_SIDE, OUT_SIDE, true);
		}
		File dir = new File(Constant.IMAGE_PATH);
		dir.mkdirs();
		// The name is fixed, so each save overwrites the last one.
		File file = new File(dir, "head_crop.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			LogUtil.e(TAG, e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e);
				}
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}

	/**
	 * Shows the picture fitted into the view with the largest square that fits it framed; the
	 * frame follows the finger and stays on the picture.
	 */
	public static class CropView extends View {
		private Bitmap bitmap;
		/**
		 * imageRect is where the picture is drawn in view pixels; frame is the square, kept inside
		 * imageRect.
		 */
		private RectF imageRect = new RectF();
		private RectF frame = new RectF();
		private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private Paint shadePaint = new Paint();
		private Paint framePaint = new Paint();
		/**
		 * The previous touch point, so each move shifts the frame only by the change since.
		 */
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			shadePaint.setColor(0x99000000);
			framePaint.setColor(0xFFFFFFFF);
			framePaint.setStyle(Paint.Style.STROKE);
			// A 2 dp outline, converted to pixels.
			framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		public void setImageBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			placeImage();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// setImageBitmap before layout returns early in placeImage with a zero size, so the
			// picture is placed here once the size is known.
			placeImage();
		}

		private void placeImage() {
			if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			// Example: a 1080x1200 view and a 1000x750 picture give scale min(1.08, 1.6) = 1.08,
			// so the picture fills 1080x810 with its top at 195 and the frame is 810 wide.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			float w = bitmap.getWidth() * scale;
			float h = bitmap.getHeight() * scale;
			imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			float side = Math.min(w, h);
			frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		/** The framed square in picture pixels; the centre square before the view is laid out. */
		public Rect getCropRect() {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			int side = Math.min(bw, bh);
			// Before layout imageRect is empty and there is no frame to map.
			if (imageRect.isEmpty()) {
				return new Rect((bw - side) / 2, (bh - side) / 2, (bw + side) / 2, (bh + side) / 2);
			}
			// Continuing the example, scale is 1000/1080; a frame moved 100 px from the picture's
			// left edge gives left round(92.6) = 93, clamped to 0..250. The clamps stop rounding
			// from pushing the square past an edge.
			float scale = bw / imageRect.width();
			int left = Math.max(0, Math.min(bw - side, Math.round((frame.left - imageRect.left) * scale)));
			int top = Math.max(0, Math.min(bh - side, Math.round((frame.top - imageRect.top) * scale)));
			return new Rect(left, top, left + side, top + side);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// Returning true on ACTION_DOWN makes the view receive the MOVE events that
				// follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// The step is clamped so the frame never leaves the picture; as the frame spans
				// the picture's shorter side, it can only move along the longer one.
				dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
				dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
				frame.offset(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			}
			return super.onTouchEvent(event);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
			// Darkens the picture outside the frame.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
			canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
			canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}
	}
}
