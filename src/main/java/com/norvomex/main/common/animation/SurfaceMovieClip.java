/*
 * Plays a frame-by-frame image animation on a transparent SurfaceView that sits on top of the
 * window. The ordered picture names come from action.txt in a folder, and each picture's
 * rX/rY/rW/rH region is drawn. play, stop and gotoAndStop start a chain of short-lived worker
 * threads: each draw or wait thread shows the current frame, starts a loader for the next bitmap,
 * sleeps one frame duration, advances currentFrame and calls showCurFrame to start the next
 * worker. Decoded bitmaps pass through a two-entry buffer. Every worker registers an id in
 * threadIds so changeFolder can wait for them all to end before it swaps folders on the UI thread.
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * 替代MovieClip的类，使用Surfaceview
 */
public class SurfaceMovieClip extends SurfaceView {

	/**
	 * Runs on the UI thread after a folder swap has reset state and reloaded action.txt, just
	 * before the new folder is played or stopped.
	 */
	public interface OnChangeFolderEnd {
		public void handle();
	}

	/**
	 * Sentinel that getPicName returns when a frame maps outside the list; callers check for it
	 * alongside null.
	 */
	private final static String PicNameError = "error";
	/**
	 * Index in the action.txt list where frame 1's picture name sits; entries before it are not
	 * frames.
	 */
	private final static int ActionTxtFrameStartFrom = 6;

	/**
	 * Holds the current and the next decoded frame; adding a third entry evicts the oldest.
	 */
	private final static int MaxBufferSize = 2;
	/**
	 * Milliseconds each frame stays up, about 24 frames per second; CheckThreadRunnable also
	 * derives its poll interval from it.
	 */
	private final static int FrameDuration = 42;

	/**
	 * The r values are the source and destination region of each picture. The m values are the
	 * dirty rectangle locked on the surface, used only when mW is positive.
	 */
	private int rX, rY, rW, rH, mX, mY, mW, mH;

	private String picFolder;

	/**
	 * Ranges over 1 to totalFrames and is advanced by worker threads, not the caller.
	 */
	public int currentFrame = 1;
	public int totalFrames;

	/**
	 * The draw, loader and public threads all share this list, so every access synchronizes on the
	 * list itself.
	 */
	private ArrayList<McData> mcDataList = new ArrayList<McData>();
	private Vector<String> picNameList = new Vector<String>();
	/**
	 * Guards picNameList both when initData replaces it and when getPicName reads it.
	 */
	private final Object picNameLock = new Object();
	private SparseArray<MovieClipEvent.OnFrameHandler> frame_handler = new SparseArray<MovieClipEvent.OnFrameHandler>();

	private String lastPicName = null;

	private Bitmap bg;

	private boolean hasStop = false;

	private boolean needPlay = false;

	private boolean isPlaying = false;

	private Paint paint;
	private boolean hasCreate;
	private boolean isFirstDraw = true;
	private boolean hasDestroy;

	private boolean needPlayOnChange = false;
	private String waitPicFolder;
	private int waitRX, waitRY, waitRW, waitRH, waitMX, waitMY, waitMW, waitMH;

	private MovieClipEvent.OnAddToStage onAddToStage = null;
	private MovieClipEvent.OnRemoveFromStage onRemoveFromStage = null;
	private OnChangeFolderEnd onChangeFolderEnd = null;

	/**
	 * Ids of live worker threads; a folder swap waits until this list is empty.
	 */
	private ArrayList<Integer> threadIds = new ArrayList<Integer>();

	/**
	 * Keep showCurFrame from starting a second wait thread or a second draw thread while one is
	 * still running.
	 */
	private boolean isWaitRunnableRunning = false;
	private boolean isDrawRunnableRunning = false;

	public SurfaceMovieClip(Context context, String picFolder, int rX, int rY,
			int rW, int rH) {
		this(context, picFolder, rX, rY, rW, rH, 0, 0, 0, 0);
	}

	public SurfaceMovieClip(Context context, String picFolder, int rX, int rY,
			int rW, int rH, int mW, int mH) {
		this(context, picFolder, rX, rY, rW, rH, 0, 0, mW, mH);
	}

	public SurfaceMovieClip(Context context, String picFolder, int rX, int rY,
			int rW, int rH, int mX, int mY, int mW, int mH) {
		super(context);
		this.picFolder = picFolder;
		this.rX = rX;
		this.rY = rY;
		this.rW = rW;
		this.rH = rH;
		this.mX = mX;
		this.mY = mY;
		this.mW = mW;
		this.mH = mH;

		paint = new Paint();
		paint.setFilterBitmap(true);

		initData();
		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.getHolder().addCallback(new SurfaceCallBack());
	}

	public void changeFolder(String picFolder, boolean needPlayOnChange, int rX, int rY,
			int rW, int rH){
		changeFolder(picFolder, needPlayOnChange, rX, rY, rW, rH, 0, 0, 0, 0);
	}
	
	public void changeFolder(String picFolder, boolean needPlayOnChange, int rX, int rY,
			int rW, int rH, int mW, int mH){
		changeFolder(picFolder, needPlayOnChange, rX, rY, rW, rH, 0, 0, mW, mH);
	}
	
	public void changeFolder(String picFolder, boolean needPlayOnChange,
			int rX, int rY, int rW, int rH, int mX, int mY, int mW, int mH) {
		// Stopping sets hasStop, so running workers end their chains and remove their ids.
		this.stop();

		waitPicFolder = picFolder;
		this.needPlayOnChange = needPlayOnChange;
		// Any earlier listener is dropped, so setOnChangeFolderEnd must be called after
		// changeFolder for this swap to notify it.
		onChangeFolderEnd = null;
		waitRX = rX;
		waitRY = rY;
		waitRW = rW;
		waitRH = rH;

		waitMX = mX;
		waitMY = mY;
		waitMW = mW;
		waitMH = mH;

		// The new values wait in the wait fields until CheckThreadRunnable finds no live worker
		// and posts ChangeMovieRunnable.
		new Thread(new CheckThreadRunnable()).start();
	}

	public void setBg(Bitmap bg) {
		this.bg = bg;
	}

	public void setOnChangeFolderEnd(OnChangeFolderEnd onChangeFolderEnd) {
		this.onChangeFolderEnd = onChangeFolderEnd;
	}

	private class SurfaceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			hasCreate = true;
			hasDestroy = false;
			// A fresh surface holds nothing, so clearing lastPicName makes the next showCurFrame
			// draw instead of only waiting.
			lastPicName = null;
			// A play or gotoAndStop made before the surface existed set needPlay, and either that
			// or an ongoing play resumes from currentFrame here.
			if (picNameList != null && (needPlay || isPlaying)) {
				needPlay = false;
				showCurFrameDirectly();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// While hasDestroy is set, draw workers return without drawing, ending the frame
			// chain.
			hasDestroy = true;
			hasCreate = false;
			if (onRemoveFromStage != null) {
				onRemoveFromStage.handle();
			}
		}
	}

	public void play() {
		if (isPlaying) {
			return;
		}
		this.hasStop = false;
		this.isPlaying = true;
		if (this.picNameList == null) {
			Log.e("MovieClip initData", "MovieClip initData fail " + picFolder
					+ "/action.txt");
			return;
		}
		// isPlaying stays true, so a later surfaceCreated starts the animation.
		if (hasDestroy) {
			return;
		}
		if (!hasCreate) {
			needPlay = true;
			return;
		}
		// Decodes the current frame on the calling thread, so the first draw thread finds its
		// bitmap already buffered.
		showCurFrameDirectly();
	}

	private class DrawImageRunnable implements Runnable {
		private String picName;
		private int threadId;

		public DrawImageRunnable(String picName) {
			this.picName = picName;
		}

		@Override
		public void run() {
			// Registering first lets a pending folder swap see this worker; every return path
			// below removes the id again.
			threadId = genThreadId();
			isDrawRunnableRunning = true;

			if (hasDestroy) {
				isDrawRunnableRunning = false;
				removeThreadId(threadId);
				return;
			}
			Bitmap curBm = getBmdByName(picName);
			// The bitmap is not buffered yet, so a retry is posted one frame later. Because
			// showCurFrame already stored this name in lastPicName, the retry starts WaitOneFrame,
			// which advances past this frame without drawing it.
			if (curBm == null) {
				isDrawRunnableRunning = false;
				postDelayed(new OnWaitDelay(), FrameDuration);
				removeThreadId(threadId);
				return;
			}

			SurfaceHolder sfh = getHolder();
			if (sfh == null) {
				isDrawRunnableRunning = false;
				removeThreadId(threadId);
				return;
			}

			Canvas canvas = null;
			// With a positive mW only the m rectangle, mapped through AnimUtil.genRealRect, is
			// locked and repainted; otherwise the whole surface is.
			if (mW > 0) {
				Rect dirtyRect = AnimUtil.genRealRect(mX, mY, mW, mH);
				canvas = sfh.lockCanvas(dirtyRect);
			} else {
				canvas = sfh.lockCanvas();
			}

			if (canvas == null) {
				isDrawRunnableRunning = false;
				removeThreadId(threadId);
				return;
			}

			// Without bg the locked area is cleared to transparent so the previous frame does not
			// show through.
			if (bg == null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			} else {
				canvas.drawBitmap(bg, AnimUtil.createRect(0, 0, 320, 480),
						AnimUtil.genRealRect(0, 0, 320, 480), paint);
			}

			// A recycled bitmap is skipped, but the canvas is still posted, showing only the
			// cleared area or bg.
			if (!curBm.isRecycled()) {
				canvas.drawBitmap(curBm, AnimUtil.createRect(rX, rY, rW, rH),
						AnimUtil.genRealRect(rX, rY, rW, rH), paint);
			}

			sfh.unlockCanvasAndPost(canvas);

			// Add-to-stage fires once per loaded folder, after the first frame reaches the screen;
			// resetState sets the flag back.
			if (isFirstDraw) {
				isFirstDraw = false;
				post(new AddToStageRunnable());
			}

			if (!hasStop) {
				// 只有真正绘制出来了才会去做下一帧哦
				prepareNextFrame();
				// The next bitmap decodes on its own thread during this sleep. Example with 13
				// frames: at frame 5, frame 6 loads now and currentFrame becomes 6 after 42 ms; at
				// frame 13 it wraps to 1.
				try {
					Thread.sleep(FrameDuration);
				} catch (InterruptedException ire) {
					ire.printStackTrace();
				}

				if (currentFrame == totalFrames) {
					currentFrame = 1;
				} else {
					currentFrame++;
				}
				// Cleared before showCurFrame so it can start the next draw thread; each frame
				// runs on a new thread, so the chain does not deepen a stack.
				isDrawRunnableRunning = false;
				showCurFrame();
			}
			removeThreadId(threadId);
			isDrawRunnableRunning = false;
		}
	}

	private class OnWaitDelay implements Runnable {

		@Override
		public void run() {
			// A stop that comes between posting the retry and running it ends the chain.
			if (hasStop) {
				return;
			}
			showCurFrame();
		}
	}

	private void showCurFrameDirectly() {
		String picName = getPicName(currentFrame);
		if (picName == null || picName.equals(PicNameError)) {
			Log.e("getPicname fail ", "getPicname fail " + picFolder + "/"
					+ picName);
			return;
		}
		// Decoded on the calling thread rather than by a loader, so the bitmap is buffered before
		// the first draw.
		Bitmap bmd = AnimUtil.createBitMap(picFolder + "/" + picName);
		if (bmd == null) {
			Log.e("createBitMap fail ", "createBitMap fail " + picFolder + "/"
					+ picName);
			return;
		}
		addMcDataList(picName, bmd);
		showCurFrame();
	}

	private void addMcDataList(String picName, Bitmap bmd) {
		synchronized (mcDataList) {
			// Evicts the oldest entry: a buffer of A and B plus C becomes B and C.
			if (mcDataList.size() == MaxBufferSize) {
				mcDataList.remove(0);
			}
			mcDataList.add(new McData(picName, bmd));
		}
	}

	private class WaitOneFrame implements Runnable {
		private int threadId;

		@Override
		public void run() {
			threadId = genThreadId();
			isWaitRunnableRunning = true;

			// A stop or a destroyed surface ends the chain before the frame advances.
			if (hasDestroy || hasStop) {
				isWaitRunnableRunning = false;
				removeThreadId(threadId);
				return;
			}
			prepareNextFrame();
			try {
				Thread.sleep(FrameDuration);
			} catch (InterruptedException ire) {
				ire.printStackTrace();
			}
			if (currentFrame == totalFrames) {
				currentFrame = 1;
			} else {
				currentFrame++;
			}
			isWaitRunnableRunning = false;

			showCurFrame();
			removeThreadId(threadId);
		}
	}

	// 显示当前帧
	private void showCurFrame() {

		// action.txt may list the same name for several frames. A name equal to the last shown
		// picture needs no redraw, so only a wait thread starts. If the chosen kind of worker is
		// already running, nothing starts, but lastPicName is still updated.
		String picName = getPicName(currentFrame);

		if (picName == null || picName.equals(PicNameError)) {
			Log.e("showCurFrame", "showCurFrame getPicName fail ");
			return;
		}

		synchronized (this) {
			boolean isSameFrame = false;
			if (lastPicName != null && lastPicName.equals(picName)) {
				isSameFrame = true;
			}

			if (isSameFrame) {
				if (!isWaitRunnableRunning) {
					isWaitRunnableRunning = true;
					new Thread(new WaitOneFrame()).start();
				}
			} else {
				if (!isDrawRunnableRunning) {
					isDrawRunnableRunning = true;
					new Thread(new DrawImageRunnable(picName)).start();
				}

			}
			lastPicName = picName;
		}

		// Posts the current frame's script to the UI thread on each call, including frames that
		// repeat a picture.
		post(new FrameScriptRunnable(currentFrame));
	}

	private class PrepareBitmapDataRunnable implements Runnable {

		private int threadId;
		private int myPrepareFrame;

		public PrepareBitmapDataRunnable(int prepareFrame) {
			this.myPrepareFrame = prepareFrame;
		}

		@Override
		public void run() {
			threadId = genThreadId();
			String curPicName = getPicName(myPrepareFrame);

			if (curPicName == null || curPicName.equals(PicNameError)) {
				Log.e("PrepareBitmapDataRunnable getPicname fail ",
						"PrepareBitmapDataRunnable getPicname fail ");
				removeThreadId(threadId);
				return;
			}

			// The decode runs inside the lock, so getBmdByName on the draw thread blocks until
			// this load finishes.
			synchronized (mcDataList) {
				Bitmap bmd = AnimUtil.createBitMap(picFolder + "/" + curPicName);

				if (bmd == null) {
					Log.e("createBitMap fail ", "createBitMap fail "
							+ picFolder + "/" + curPicName);
					removeThreadId(threadId);
					return;
				}

				if (mcDataList.size() == MaxBufferSize) {
					mcDataList.remove(0);
				}
				mcDataList.add(new McData(curPicName, bmd));
			}

			removeThreadId(threadId);

		}
	}

	/**
	 * 在UI线程执行当前帧的帧脚本
	 */
	private class FrameScriptRunnable implements Runnable {
		/**
		 * Captured when posted, so the handler matches the frame just shown even if a worker has
		 * since advanced currentFrame.
		 */
		private int myFrame;

		public FrameScriptRunnable(int frame) {
			this.myFrame = frame;
		}

		@Override
		public void run() {
			MovieClipEvent.OnFrameHandler handler = frame_handler.get(myFrame);
			if (handler != null) {
				handler.handle();
			}
		}
	}

	private void prepareNextFrame() {
		// Wraps after the last frame: with totalFrames 13, frame 13 prepares frame 1.
		int nextFrame = currentFrame == totalFrames ? 1 : currentFrame + 1;
		new Thread(new PrepareBitmapDataRunnable(nextFrame)).start();
	}

	private String getPicName(int frame) {
		synchronized (picNameLock) {
			int index = getPicIndex(frame);

			String picName;
			// An index beyond the list yields PicNameError instead of throwing.
			if (picNameList.size() == 0 || index > picNameList.size() - 1) {
				picName = PicNameError;
			} else {
				picName = picNameList.get(index);
			}
			return picName;
		}
	}

	/**
	 * Runs from ChangeMovieRunnable once threadIds is empty. It empties the buffer and the names
	 * so the old folder's bitmaps cannot match the new names.
	 */
	private void resetState() {
		lastPicName = null;
		hasStop = false;
		needPlay = false;
		isPlaying = false;
		isFirstDraw = true;
		synchronized (mcDataList) {
			mcDataList.clear();
		}
		synchronized (picNameLock) {
			if (picNameList != null) {
				picNameList.clear();
			}
		}
		currentFrame = 1;

	}

	/**
	 * Linear search over at most two entries; null means the picture is not loaded yet.
	 */
	private Bitmap getBmdByName(String picName) {
		synchronized (mcDataList) {
			Bitmap bmd = null;
			for (int i = 0; i < mcDataList.size(); i++) {
				if (mcDataList.get(i).picName.equals(picName)) {
					bmd = mcDataList.get(i).bmd;
					break;
				}
			}
			return bmd;
		}
	}

	public void stop() {
		// A second stop at the same frame returns at once through gotoAndStop's first check.
		this.gotoAndStop(this.currentFrame);
	}

	public void dispose() {
		stop();
		// Frame scripts and buffered bitmaps are dropped; the add-to-stage and remove-from-stage
		// listeners stay set.
		frame_handler.clear();
		synchronized (mcDataList) {
			mcDataList.clear();
		}
		onChangeFolderEnd = null;
	}

	public void gotoAndStop(int frame) {
		// Repeated stops at one frame do nothing, but a different frame still jumps.
		if (hasStop && frame == currentFrame) {
			return;
		}
		this.hasStop = true;
		isPlaying = false;
		if (this.picNameList == null) {
			Log.e("MovieClip initData", "MovieClip initData fail " + picFolder
					+ "/action.txt");
			return;
		}
		// Clamps into 1 to totalFrames: with 13 frames, 0 becomes 1 and 20 becomes 13.
		if (frame < 1) {
			currentFrame = 1;
		} else if (frame > this.totalFrames) {
			currentFrame = this.totalFrames;
		} else {
			currentFrame = frame;
		}

		// The jump is kept through needPlay and shown when surfaceCreated runs.
		if (!hasCreate) {
			needPlay = true;
			return;
		}
		if (hasDestroy) {
			return;
		}
		// hasStop is already set, so the worker started for this frame does not advance past it.
		showCurFrameDirectly();
	}

	public void gotoAndPlay() {

	}

	public void setOnAddToStageListener(MovieClipEvent.OnAddToStage onAddToStage) {
		this.onAddToStage = onAddToStage;
	}

	/**
	 * 第一次绘制到 Canvas上时发射
	 * 
	 */
	private class AddToStageRunnable implements Runnable {

		@Override
		public void run() {
			// The draw thread posts this, so the listener runs on the UI thread.
			if (onAddToStage != null) {
				onAddToStage.handle();
			}
		}
	}

	public void setOnRemoveFromStageListener(
			MovieClipEvent.OnRemoveFromStage onReomveFromStage) {
		this.onRemoveFromStage = onReomveFromStage;
	}

	/**
	 * 控制帧 handler
	 * 
	 * @param frame
	 * @param onFrameEnd
	 */
	public void addFrameScript(int frame, MovieClipEvent.OnFrameHandler onFrameEnd) {
		// One handler per frame: a second put for the same frame replaces the first, and the
		// handler runs each time that frame is shown.
		frame_handler.put(frame, onFrameEnd);
	}

	/**
	 * 帧号转换为action.txt中对应图片名称的索引
	 * 
	 * @param frameIndex
	 * @return
	 */
	private int getPicIndex(int frameIndex) {
		// Frame 1 maps to index 6 and frame 13 to index 18.
		return frameIndex + ActionTxtFrameStartFrom - 1;
	}

	private void initData() {
		synchronized (picNameLock) {
			// On a null result, totalFrames keeps its previous value.
			picNameList = AnimUtil.parseDataByUrl(picFolder + "/action.txt");
			if (this.picNameList == null) {
				Log.e("MovieClip initData", "MovieClip initData fail "
						+ picFolder + "/action.txt");
				return;
			}

			// Example: 20 entries give totalFrames 13, with frames 1 to 13 reading indexes 6 to
			// 18; the last entry is not a frame.
			totalFrames = picNameList.size() - ActionTxtFrameStartFrom - 1;
		}
	}

	private class CheckThreadRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// The first wait gives workers started before the stop time to register their ids,
				// so the list is not seen as empty too early.
				Thread.sleep(FrameDuration);
			} catch (InterruptedException ire) {
				ire.printStackTrace();
			}
			while (true) {
				try {
					// Then polls every 14 ms (42 / 3 in integer math) until no worker id remains.
					Thread.sleep(FrameDuration / 3);
				} catch (InterruptedException ire) {
					ire.printStackTrace();
				}
				boolean isEmpty;
				synchronized (threadIds) {
					isEmpty = threadIds.size() == 0;
				}
				if (isEmpty) {
					break;
				}
			}
			// Posted, so the swap itself runs on the UI thread.
			post(new ChangeMovieRunnable());
		}

	}

	private class ChangeMovieRunnable implements Runnable {

		@Override
		public void run() {
			resetState();
			picFolder = waitPicFolder;
			rX = waitRX;
			rY = waitRY;
			rW = waitRW;
			rH = waitRH;
			mX = waitMX;
			mY = waitMY;
			mW = waitMW;
			mH = waitMH;

			// The new list is loaded before the listener runs, so it sees the new totalFrames.
			initData();
			if (onChangeFolderEnd != null) {
				onChangeFolderEnd.handle();
			}
			// After resetState, currentFrame is 1, so play starts from frame 1 and stop shows
			// frame 1 and holds it.
			if (needPlayOnChange) {
				play();
			} else {
				stop();
			}
		}

	}

	private int genThreadId() {
		// Draws a random id below 65535 and redraws it while it matches a live id, so live workers
		// never share an id.
		Random r = new Random();
		int id = r.nextInt(65535);
		synchronized (threadIds) {
			boolean tryAagin = true;
			while (tryAagin) {
				tryAagin = false;
				for (int i = 0; i < threadIds.size(); i++) {
					if (threadIds.get(i) == id) {
						tryAagin = true;
						id = r.nextInt(65535);
						break;
					}
				}
			}
			threadIds.add(id);
		}
		return id;
	}

	/**
	 * Removes only the first matching entry; an id not in the list is ignored.
	 */
	private void removeThreadId(int id) {
		synchronized (threadIds) {
			for (int i = 0; i < threadIds.size(); i++) {
				if (threadIds.get(i) == id) {
					threadIds.remove(i);
					break;
				}
			}
		}
	}
}
