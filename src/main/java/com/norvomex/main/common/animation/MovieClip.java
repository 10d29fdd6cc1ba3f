/*
 * Plays a frame-by-frame animation inside an ImageView. A text config in picFolder names an
 * optional sound file on its second line and frame images from its seventh line on. play and
 * gotoAndStop show the current frame, decode the following frame on the calling thread into a
 * small cache of named bitmaps, then post the single AnimRunable 40 ms later. That runnable runs
 * any frame script, advances with wraparound and repeats the cycle. A tick whose bitmap is not
 * cached sets needPlay and waits for PreparedRunnable to retry, while hasStop and hasDipose end
 * the cycle.
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Vector;

public class MovieClip extends ImageView {

	/**
	 * Frame 1 maps to list index 6, so getPicIndex(1) = 6 and getPicIndex(3) = 8.
	 */
	private static final int actionTxtFrameStartFrom = 6; // action.txt文件第7行开始才是描述图片序号
	/**
	 * Delay in milliseconds between posted frame ticks.
	 */
	private static final int FrameDuration = 40;

	// -------------------------必须变量----------------
	public int currentFrame = 1;
	/**
	 * One-based frame count; stays 0 when the config could not be parsed.
	 */
	public int totalFrames;
	/**
	 * Consulted only when rW is not -1; onDraw then copies the source rectangle built from rX, rY,
	 * rW, rH instead of the whole bitmap.
	 */
	public boolean isCutMode;

	private Vector<String> picNameList; // action.txt 各行内容，第2行为声音文件mp3名称

	/**
	 * A width of -1 draws the bitmap at the origin unscaled, 0 draws it at rX, rY with its own
	 * size, and any other value scales it to rW by rH.
	 */
	private int rX, rY, rW, rH;

	private String picFolder; // 图素动画的文件夹

	private final static int MaxBufferSize = 1; // 最大缓存数据
	/**
	 * Oldest-first list locked on itself; each add removes index 0 when size equals maxBuffer, so
	 * with the default of 1, preloading the next frame evicts the one on screen, which stays
	 * referenced through curBm.
	 */
	private ArrayList<McData> mcDataList = new ArrayList<McData>(); // 缓存
	private boolean hasStop = false;
	private boolean hasDipose = false;
	private boolean needPlay = false;
	private Bitmap curBm;
	private Paint paint; // 绘制画笔
	private SparseArray<MovieClipEvent.OnFrameHandler> frame_handler = new SparseArray<MovieClipEvent.OnFrameHandler>();

	/**
	 * Name last put on screen, used to skip redrawing when consecutive frames list the same image.
	 */
	private String lastPicName = null;

	private String actionCfg = null;

	private int maxBuffer = MaxBufferSize;

	private String mp3Path;

	private MovieClipSound sound;

	private final AnimRunable animRunable = new AnimRunable(); // 只有一条帧链：再次播放时替换未执行的下一帧

	public MovieClip(Context context, String picFolder) {
		this(context, picFolder, 0, 0, -1, -1);
	}

	public MovieClip(Context context, String picFolder, int x, int y, int width, int height) {
		this(context, picFolder, x, y, width, height, null);
	}

	public MovieClip(Context context, String picFolder, int x, int y, int width, int height, String actionCfgParam) {
		super(context);
		rX = x;
		rY = y;
		rW = width;
		rH = height;
		this.picFolder = picFolder;
		actionCfg = actionCfgParam;
		paint = new Paint();
		paint.setFilterBitmap(true); // FilterBitmap: 缩放时对位图进行滤波
		initData();
	}

	public void setMaxBuffer(int max) {
		maxBuffer = max;
	}

	public void setPaint(Paint paintParam) {
		paintParam.setFilterBitmap(true);
		paint = paintParam;
	}

	/**
	 * 获取当前帧图片 ，谨慎使用对连续绘制会有不良性能影响！！！
	 */
	public Bitmap getCurrentBmp() {
		// Decodes anew on every call, even if the name is already cached, and appends it after the
		// same eviction as the other loaders.
		String picName = picNameList.get(getPicIndex(currentFrame));
		Bitmap bmd = AnimUtil.createBitMap(picFolder + "/" + picName);
		if (mcDataList.size() == maxBuffer) {
			mcDataList.remove(0);
		}
		mcDataList.add(new McData(picName, bmd));
		return bmd;
	}

	/**
	 * 从stop转化成播放状态
	 */
	public void play() {
		if (picNameList == null) {
			Log.e("MovieClip initData", "MovieClip initData fail " + picFolder + "/action.txt");
			return;
		}
		hasStop = false;
		showCurFrame(false, true);
		// sound is cleared only by gotoAndStop, so calling play while playing does not start a
		// second MovieClipSound.
		if (mp3Path != null && sound == null) {
			sound = new MovieClipSound();
			sound.play(picFolder + "/" + mp3Path);
		}
	}

	private void showCurFrame(boolean isCallByTimer, boolean prepareNext) {
		String picName = picNameList.get(getPicIndex(currentFrame));
		// Same image already shown: only the next tick is scheduled.
		if (lastPicName != null && lastPicName.equals(picName)) { // 防止连续显示同一

			prepareNextFrame();

		} else {
			Bitmap bmd = getBmdByName(picName);
			// A timer tick never decodes here; needPlay makes the next PreparedRunnable retry this
			// frame as a direct call.
			if (bmd == null && isCallByTimer) {
				needPlay = true;
				return;
			}
			// Calls from play or gotoAndStop decode synchronously so the frame appears at once.
			if (bmd == null && !isCallByTimer) {
				bmd = AnimUtil.createBitMap(picFolder + "/" + picName);
				if (bmd == null) {
					Log.e("createBitMap fail ", "createBitMap fail " + picFolder + "/" + picName);
					return;
				}
				synchronized (mcDataList) {
					if (mcDataList.size() == maxBuffer) {
						mcDataList.remove(0);
					}
					mcDataList.add(new McData(picName, bmd));
				}
			}
			curBm = bmd;
			invalidate();
			lastPicName = picName;
			if (prepareNext) {
				prepareNextFrame();
			}

		}

	}

	private void prepareNextFrame() {
		// Wraps around: with totalFrames 3, frame 3 preloads frame 1.
		int i = currentFrame == totalFrames ? 1 : currentFrame + 1;
		// Invoked with run rather than on a thread, so decoding finishes on the caller before the
		// tick is posted.
		new PrepareBitmapDataRunnable(i).run();
		// Removing first keeps at most one pending tick, since animRunable is one shared instance.
		removeCallbacks(animRunable);
		postDelayed(animRunable, FrameDuration);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (curBm != null && !curBm.isRecycled() && !hasDipose) {
			// rW of -1 is tested before isCutMode, so cut mode has no effect with the two-argument
			// constructor.
			if (rW == -1) {
				canvas.drawBitmap(curBm, 0, 0, paint);
			} else if (isCutMode) {
				canvas.drawBitmap(curBm, AnimUtil.createRect(rX, rY, rW, rH), AnimUtil.genRealRect(rX, rY, rW, rH), paint);
			} else if (rW == 0) {
				canvas.drawBitmap(curBm, AnimUtil.createRect(0, 0, curBm.getWidth(), curBm.getHeight()), AnimUtil.genRealRect(rX, rY, curBm.getWidth(), curBm.getHeight()), paint);
			} else {
				canvas.drawBitmap(curBm, AnimUtil.createRect(0, 0, curBm.getWidth(), curBm.getHeight()), AnimUtil.genRealRect(rX, rY, rW, rH), paint);
			}
		}

	}

	private Bitmap getBmdByName(String picName) {
		Bitmap bmd;
		synchronized (mcDataList) {
			for (int i = 0; i < mcDataList.size(); i++) {
				if (mcDataList.get(i).picName.equals(picName)) {
					bmd = mcDataList.get(i).bmd;
					return bmd;
				}
			}
			return null;

		}
	}

	/**
	 * stop当前绘制过程
	 */
	public void stop() {
		gotoAndStop(currentFrame);
	}

	/**
	 * 彻底释放该图素动画，释放资源
	 */
	public void dispose() {
		// Set first so onDraw stops drawing curBm, which is kept, and preloading returns early.
		hasDipose = true;
		stop();
		frame_handler.clear();
		synchronized (mcDataList) {
			mcDataList.clear();
		}

	}

	/**
	 * 直接跳到frameNo帧并停留
	 *
	 * @param frame
	 *            跳转的那帧
	 */
	public void gotoAndStop(int frame) {
		// The sound is stopped even when the config failed to load.
		if (sound != null) {
			sound.stop();
			sound = null;
		}
		if (picNameList == null) {
			Log.e("MovieClip initData", "MovieClip initData fail " + picFolder + "/action.txt");
			return;
		}
		hasStop = true;
		// Clamps the frame: with totalFrames 3, 0 becomes 1 and 5 becomes 3.
		if (frame < 1) {
			currentFrame = 1;
		} else if (frame > totalFrames) {
			currentFrame = totalFrames;
		} else {
			currentFrame = frame;
		}
		// hasStop is already true, so the preload is skipped and the posted tick returns without
		// advancing.
		showCurFrame(false, true);
	}

	public void gotoAndPlay() {

	}

	public void addFrameScript(int frame, MovieClipEvent.OnFrameHandler onFrameEnd) {
		// One handler per frame; a second call for the same frame replaces the first.
		frame_handler.put(frame, onFrameEnd);
	}

	private int getPicIndex(int frameIndex) {
		return frameIndex + actionTxtFrameStartFrom - 1;
	}

	public void setActionCfg(String actionCfgParam) {
		actionCfg = actionCfgParam;
	}

	/**
	 * 解析action.txt文件
	 */
	private void initData() {
		if (actionCfg == null) {
			actionCfg = "action.txt";
		}
		picNameList = AnimUtil.parseDataByUrl(picFolder + "/" + actionCfg);

		if (picNameList == null) {
			Log.e("MovieClip initData", "MovieClip initData fail " + picFolder + "/" + actionCfg);
			return;
		}

		// The literal text null on the second line means no sound.
		mp3Path = picNameList.get(1).equals("null") ? null : picNameList.get(1);
		// A 10-line file gives 10 - 6 - 1 = 3 frames, read from indices 6 to 8.
		totalFrames = picNameList.size() - actionTxtFrameStartFrom - 1;
	}

	private class PreparedRunnable implements Runnable {

		@Override
		public void run() {
			// Posted after every successful preload, but acts only when a timer tick found its
			// bitmap missing.
			if (needPlay) {
				needPlay = false;
				showCurFrame(false, true);
			}
		}

	}

	class AnimRunable implements Runnable {
		@Override
		public void run() {
			if (!hasStop) {
				// A frame's handler fires when the clip leaves that frame, before currentFrame
				// advances.
				MovieClipEvent.OnFrameHandler handler = frame_handler.get(currentFrame);
				if (handler != null) {
					handler.handle();
				}

				if (currentFrame == totalFrames) {
					currentFrame = 1;
				} else {
					currentFrame++;
				}

				showCurFrame(true, true);
			}
		}
	}

	class PrepareBitmapDataRunnable implements Runnable {
		private int myPrepareFrame;

		public PrepareBitmapDataRunnable(int prepareFrame) {
			myPrepareFrame = prepareFrame;
		}

		@Override
		public void run() {
			// Skipped when stopped, so gotoAndStop decodes only the frame it shows.
			if (hasDipose || hasStop) {
				return;
			}
			Bitmap bmd;
			String curPicName = picNameList.get(getPicIndex(myPrepareFrame));
			synchronized (mcDataList) {
				bmd = AnimUtil.createBitMap(picFolder + "/" + curPicName);
				if (bmd == null) {
					Log.e("createBitMap fail ", "createBitMap fail " + picFolder + "/" + curPicName);
					return;
				}
				if (mcDataList.size() == maxBuffer) {
					mcDataList.remove(0);
				}

				mcDataList.add(new McData(curPicName, bmd));
			}
			post(new PreparedRunnable());

		}

	}

}
