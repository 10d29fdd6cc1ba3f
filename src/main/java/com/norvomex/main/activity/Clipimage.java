package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 宝宝头像裁剪
 * Clipimage.prepare().aspectX(1).aspectY(1).setIsTakePhoto(false).inputPath(路径或content://uri).start(activity)
 * 裁剪结果写到 AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"，并发本地广播 "RECEIVE_CLIP_HEADIMG"
 * （Checkphoto 启动后立即 finish，ChangeHeadActivity 只听广播，所以结果不能只靠 setResult）
 */
public class Clipimage extends BaseActivity {

	/** startActivityForResult 的请求码：BabyInfoFragment 里 102 为“裁剪完成” */
	public static final int REQUEST_CLIP = 102;

	private static final String EXTRA_ASPECT_X = "aspectX";
	private static final String EXTRA_ASPECT_Y = "aspectY";
	private static final String EXTRA_IS_TAKE_PHOTO = "isTakePhoto";
	private static final String EXTRA_INPUT_PATH = "inputPath";

	private static final int MAX_INPUT_SIZE = 2048;	//原图解码后的最大边长
	private static final int OUTPUT_SIZE = 400;		//头像输出的长边

	private ClipView mClipView;

	public static Builder prepare() {
		return new Builder();
	}

	public static class Builder {
		private int aspectX = 1;
		private int aspectY = 1;
		private boolean isTakePhoto = false;
		private String inputPath;

		public Builder aspectX(int aspectX) {
			this.aspectX = aspectX;
			return this;
		}

		public Builder aspectY(int aspectY) {
			this.aspectY = aspectY;
			return this;
		}

		public Builder setIsTakePhoto(boolean isTakePhoto) {
			this.isTakePhoto = isTakePhoto;
			return this;
		}

		public Builder inputPath(String inputPath) {
			this.inputPath = inputPath;
			return this;
		}

		public void start(Activity activity) {
			Intent intent = new Intent(activity, Clipimage.class);
			intent.putExtra(EXTRA_ASPECT_X, aspectX);
			intent.putExtra(EXTRA_ASPECT_Y, aspectY);
			intent.putExtra(EXTRA_IS_TAKE_PHOTO, isTakePhoto);
			intent.putExtra(EXTRA_INPUT_PATH, inputPath);
			activity.startActivityForResult(intent, REQUEST_CLIP);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String inputPath = intent.getStringExtra(EXTRA_INPUT_PATH);
		int aspectX = Math.max(1, intent.getIntExtra(EXTRA_ASPECT_X, 1));
		int aspectY = Math.max(1, intent.getIntExtra(EXTRA_ASPECT_Y, 1));
		boolean isTakePhoto = intent.getBooleanExtra(EXTRA_IS_TAKE_PHOTO, false);

		Bitmap bitmap = TextUtils.isEmpty(inputPath) ? null : loadBitmap(inputPath);
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mClipView = new ClipView(this, aspectX, aspectY);
		mClipView.setImageBitmap(bitmap);
		root.addView(mClipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0x80000000);
		TextView tvCancel = createButton(isTakePhoto ? "重拍" : "重选");
		TextView tvOk = createButton("确定");
		bar.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(tvOk, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				saveClip();
			}
		});
	}

	private TextView createButton(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/**
	 * 保存裁剪后的头像，通知头像已更新
	 */
	private void saveClip() {
		Bitmap clip = mClipView.clip(OUTPUT_SIZE);
		File outFile = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
		FileOutputStream out = null;
		try {
			File dir = outFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(outFile);
			clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.e("XBLYY_BASE", "Clipimage save error:" + e.getMessage());
			Toast.makeText(this, "保存头像失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			clip.recycle();
		}
		LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CLIP_HEADIMG"));
		setResult(RESULT_OK);
		finish();
	}

	private InputStream openInput(String pathOrUri) throws IOException {
		if (pathOrUri.startsWith("content://") || pathOrUri.startsWith("file://")) {
			return getContentResolver().openInputStream(Uri.parse(pathOrUri));
		}
		return new FileInputStream(pathOrUri);
	}

	/**
	 * 按最大边长采样解码，并按 EXIF 方向摆正
	 */
	private Bitmap loadBitmap(String pathOrUri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = openInput(pathOrUri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_INPUT_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = openInput(pathOrUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			in = null;
			if (bitmap == null) {
				return null;
			}
			int degree = readDegree(pathOrUri);
			if (degree != 0) {
				Matrix m = new Matrix();
				m.setRotate(degree);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
			return bitmap;
		} catch (Exception e) {
			LogUtil.e("XBLYY_BASE", "Clipimage load error:" + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private int readDegree(String pathOrUri) {
		InputStream in = null;
		try {
			in = openInput(pathOrUri);
			return Utils.readPictureDegree(new ExifInterface(in));
		} catch (Exception e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * 裁剪视图：图片可拖动、双指缩放，中间为固定比例的裁剪框，图片始终铺满裁剪框
	 */
	static class ClipView extends View {
		private static final float MAX_ZOOM = 4f;

		private final float aspect;		//裁剪框宽高比
		private Bitmap bitmap;
		private final Matrix matrix = new Matrix();
		private final RectF clipRect = new RectF();
		private final Path maskPath = new Path();
		private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final Paint maskPaint = new Paint();
		private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ScaleGestureDetector scaleDetector;
		private float minScale = 1f;
		private float lastX, lastY;

		ClipView(Context context, int aspectX, int aspectY) {
			super(context);
			aspect = (float) aspectX / aspectY;
			maskPaint.setColor(0x99000000);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float current = currentScale();
					float target = Math.max(minScale, Math.min(current * detector.getScaleFactor(), minScale * MAX_ZOOM));
					float factor = target / current;
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					fixBounds();
					invalidate();
					return true;
				}
			});
		}

		void setImageBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			resetMatrix();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			float cw = w * 0.8f;
			float ch = cw / aspect;
			if (ch > h * 0.8f) {
				ch = h * 0.8f;
				cw = ch * aspect;
			}
			clipRect.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
			maskPath.reset();
			maskPath.setFillType(Path.FillType.EVEN_ODD);
			maskPath.addRect(0, 0, w, h, Path.Direction.CW);
			maskPath.addRect(clipRect, Path.Direction.CW);
			resetMatrix();
		}

		/** 初始：图片刚好铺满裁剪框并居中 */
		private void resetMatrix() {
			if (bitmap == null || clipRect.isEmpty()) {
				return;
			}
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			minScale = Math.max(clipRect.width() / bw, clipRect.height() / bh);
			matrix.reset();
			matrix.postScale(minScale, minScale);
			matrix.postTranslate(clipRect.centerX() - bw * minScale / 2, clipRect.centerY() - bh * minScale / 2);
		}

		private float currentScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		/** 图片边界不能进入裁剪框 */
		private void fixBounds() {
			if (bitmap == null) {
				return;
			}
			RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(r);
			float dx = 0, dy = 0;
			if (r.left > clipRect.left) {
				dx = clipRect.left - r.left;
			} else if (r.right < clipRect.right) {
				dx = clipRect.right - r.right;
			}
			if (r.top > clipRect.top) {
				dy = clipRect.top - r.top;
			} else if (r.bottom < clipRect.bottom) {
				dy = clipRect.bottom - r.bottom;
			}
			matrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (bitmap == null) {
				return false;
			}
			scaleDetector.onTouchEvent(event);
			int action = event.getActionMasked();
			int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			float sumX = 0, sumY = 0;
			int count = 0;
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (i != skip) {
					sumX += event.getX(i);
					sumY += event.getY(i);
					count++;
				}
			}
			float focusX = sumX / count;
			float focusY = sumY / count;
			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					lastX = focusX;
					lastY = focusY;
					break;
				case MotionEvent.ACTION_MOVE:
					matrix.postTranslate(focusX - lastX, focusY - lastY);
					lastX = focusX;
					lastY = focusY;
					fixBounds();
					invalidate();
					break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, matrix, bitmapPaint);
			}
			canvas.drawPath(maskPath, maskPaint);
			canvas.drawRect(clipRect, borderPaint);
		}

		/**
		 * 取裁剪框内的图片，长边缩放到 outSize
		 */
		Bitmap clip(int outSize) {
			Matrix inverse = new Matrix();
			matrix.invert(inverse);
			RectF src = new RectF(clipRect);
			inverse.mapRect(src);
			Rect srcRect = new Rect(Math.max(0, Math.round(src.left)), Math.max(0, Math.round(src.top)),
					Math.min(bitmap.getWidth(), Math.round(src.right)), Math.min(bitmap.getHeight(), Math.round(src.bottom)));
			int outW = aspect >= 1 ? outSize : Math.round(outSize * aspect);
			int outH = aspect >= 1 ? Math.round(outSize / aspect) : outSize;
			Bitmap out = Bitmap.createBitmap(Math.max(1, outW), Math.max(1, outH), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, out.getWidth(), out.getHeight()), bitmapPaint);
			return out;
		}
	}
}
