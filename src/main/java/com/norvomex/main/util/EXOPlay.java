package com.norvomex.main.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * 视频播放（原为 ExoPlayer 2，仓库里没有 ExoPlayer，改用 android.media.MediaPlayer），画面输出到 TextureView。
 * 回调保持 ExoPlayer 的状态值：player(2)=缓冲中，player(3)=STATE_READY，player(4)=播放结束，player(1)=停止。
 */
public class EXOPlay {
	private static final String TAG = "EXOPlay";
	private static final int STATE_IDLE = 1;
	private static final int STATE_BUFFERING = 2;
	private static final int STATE_READY = 3;
	private static final int STATE_ENDED = 4;

	public interface OnPlayerLinstener {
		void showBufferingView();

		void hideBufferingView();

		/** 播放状态，同 ExoPlayer 的 Player.STATE_* */
		void player(int playbackState);

		void playerOver();

		void error();

		void onLoading(boolean isLoading);

		void onVideoSizeChanged(int width, int height);
	}

	/** getPlayer() 返回的播放控制（与 ExoPlayer SimpleExoPlayer 同名的几个方法） */
	public static class Player {
		private final MediaPlayer mediaPlayer = new MediaPlayer();
		private boolean prepared = false;
		private boolean playWhenReady = false;

		public long getCurrentPosition() {
			return prepared ? mediaPlayer.getCurrentPosition() : 0;
		}

		/** 时长(毫秒)，未知时为 0 */
		public long getDuration() {
			return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
		}

		public void seekTo(long positionMs) {
			if (prepared) {
				mediaPlayer.seekTo((int) positionMs);
			}
		}

		public boolean getPlayWhenReady() {
			return playWhenReady;
		}

		public void setPlayWhenReady(boolean play) {
			playWhenReady = play;
			if (!prepared) {
				return;
			}
			if (play && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			} else if (!play && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Player mPlayer = new Player();
	private OnPlayerLinstener mListener;
	private TextureView mTextureView;
	private Surface mSurface;
	private boolean mResumePlay = false;
	private boolean mReleased = false;

	public EXOPlay(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		MediaPlayer mp = mPlayer.mediaPlayer;
		mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mPlayer.prepared = true;
				if (mPlayer.playWhenReady) {
					mp.start();
				}
				int width = mp.getVideoWidth();
				int height = mp.getVideoHeight();
				if (width > 0 && height > 0) {
					notifyVideoSize(width, height);
				}
				notifyState(STATE_READY);
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (width > 0 && height > 0) {
					notifyVideoSize(width, height);
				}
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					notifyState(STATE_BUFFERING);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					notifyState(STATE_READY);
				}
				return false;
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				notifyState(STATE_ENDED);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.e(TAG, "onError what:" + what + ",extra:" + extra);
				mPlayer.prepared = false;
				notifyError();
				return true;
			}
		});
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public void setOnPlayerLinstener(OnPlayerLinstener listener) {
		mListener = listener;
	}

	/** 播放 url（http/本地文件），画面输出到 view，loop=循环播放 */
	public void startPlay(String url, TextureView view, boolean loop) {
		if (mReleased) {
			return;
		}
		MediaPlayer mp = mPlayer.mediaPlayer;
		mPlayer.prepared = false;
		mp.reset();
		attachView(view);
		try {
			mp.setDataSource(mContext, Uri.parse(url));
			mp.setLooping(loop);
			mPlayer.playWhenReady = true;
			mp.prepareAsync();
			notifyState(STATE_BUFFERING);
		} catch (Exception e) {
			LogUtil.e(TAG, "startPlay error:" + e + ",url:" + url);
			notifyError();
		}
	}

	/** 停止播放（不释放） */
	public void stopPlayer() {
		if (mReleased) {
			return;
		}
		mPlayer.prepared = false;
		mPlayer.mediaPlayer.reset();
		notifyState(STATE_IDLE);
	}

	public void onResume() {
		if (mResumePlay && !mReleased) {
			mResumePlay = false;
			mPlayer.setPlayWhenReady(true);
		}
	}

	public void onPause() {
		if (!mReleased && mPlayer.getPlayWhenReady()) {
			mResumePlay = true;
			mPlayer.setPlayWhenReady(false);
		}
	}

	public void release() {
		if (mReleased) {
			return;
		}
		mReleased = true;
		mHandler.removeCallbacksAndMessages(null);
		mPlayer.prepared = false;
		mPlayer.mediaPlayer.release();
		if (mTextureView != null) {
			mTextureView.setSurfaceTextureListener(null);
			mTextureView = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}

	private void attachView(TextureView view) {
		if (view != mTextureView) {
			mTextureView = view;
			view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
					setSurface(new Surface(surface));
				}

				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				}

				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					setSurface(null);
					return true;
				}

				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}
			});
			if (view.isAvailable()) {
				setSurface(new Surface(view.getSurfaceTexture()));
				return;
			}
		}
		if (mSurface != null) {// reset() 之后重新设置画面
			mPlayer.mediaPlayer.setSurface(mSurface);
		}
	}

	private void setSurface(Surface surface) {
		if (mReleased) {
			return;
		}
		mPlayer.mediaPlayer.setSurface(surface);
		if (mSurface != null) {
			mSurface.release();
		}
		mSurface = surface;
	}

	// 回调都 post 到主线程，startPlay 之后才设置的监听也能收到
	private void notifyState(final int state) {
		mHandler.post(new Runnable() {
			public void run() {
				OnPlayerLinstener l = mListener;
				if (l == null) {
					return;
				}
				if (state == STATE_BUFFERING) {
					l.showBufferingView();
					l.onLoading(true);
				} else {
					l.hideBufferingView();
					l.onLoading(false);
				}
				l.player(state);
				if (state == STATE_ENDED) {
					l.playerOver();
				}
			}
		});
	}

	private void notifyVideoSize(final int width, final int height) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onVideoSizeChanged(width, height);
				}
			}
		});
	}

	private void notifyError() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.hideBufferingView();
					mListener.error();
				}
			}
		});
	}
}
