/*
 * Screen that loads one book's details through the presenter, using the "bookId" intent extra, and
 * lets the user download, unzip and open the book. onSuccess stores the BookInfo and its zip URL
 * for the download click to use. That click downloads when the book is not on disk and otherwise
 * opens the follow-reading screen. The download reports through Downloader callbacks, then
 * unzipBook extracts the book with a password from native code, deletes the zip and calls
 * updateDownloadState, which posts button changes to the UI thread. onPreDestroy nulls
 * progressBar, which the callbacks check to detect a torn-down screen.
 */
package com.sylanix.library.mvp.bookpreview;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanix.businesslib.router.ActivityRouter;
import com.sylanix.businesslib.dialog.CreditDialog;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.analytics.Analytics;
import com.sylanix.lib.util.ImageLoader;
import com.sylanix.lib_common.http.response.error.ResponseError;
import com.sylanix.lib_common.utils.ClickUtil;
import com.sylanix.lib_common.utils.Downloader;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.lib_common.utils.LogUtil;
import com.sylanix.lib_common.utils.UserUtil;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.lib_common.utils.zip.ZipUtils;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.library.R;
import com.sylanix.library.mvp.RefreshManager;
import com.sylanix.library.mvp.bookpreview.contract.BookPreviewContract;
import com.sylanix.library.mvp.bookpreview.model.BookInfo;
import com.sylanix.library.mvp.bookpreview.presenter.BookPreviewPresenter;
import com.sylanix.library.mvp.bookreadfollow.BookReadFollowActivity;
import com.sylanix.native_lib.AbcSignPwd;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BookPreviewActivity extends MvpActivity implements BookPreviewContract.View {
	private String bookId;
	private String zipFile;
	private BookInfo bookInfo;
	/**
	 * Set when a download starts and cleared when the download fails or unzipping runs; it blocks
	 * repeat clicks and tells onPreDestroy whether to cancel.
	 */
	private boolean downloading;


	private View backButton;
	private ImageView coverView;
	private TextView nameView;
	private TextView copyrightView;
	private TextView bookInfoView;
	private TextView levelView;
	private TextView themeView;
	private TextView wordsView;
	private TextView timeView;
	private View downloadLayout;
	private TextView readNumView;
	private TextView downloadButton;

	private View rankingLayout;
	private TextView bestView;
	private TextView bestScoreView;
	private TextView currentPosView;
	private ProgressTextView progressBar;

	private Downloader downloader;

	@Override
	protected BasePresenter createPresenter() {
		// init casts presenter to BookPreviewPresenter, so this must keep returning that type.
		return ensureLoadingDialog();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.abc_reading_activity_preview;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Without an intent, bookId stays null and is still passed to loadBook.
		Intent intent = getIntent();
		if (intent != null) {
			bookId = intent.getStringExtra("bookId");
		}

		// Views must be bound before setListeners, which dereferences them.
		bindViews();

		setListeners();

		((BookPreviewPresenter) presenter).loadBook(bookId);
	}


	private void bindViews() {
		backButton = findViewById(R.id.btn_back);
		coverView = findViewById(R.id.iv_preview_cover);
		nameView = findViewById(R.id.tv_book_name);
		copyrightView = findViewById(R.id.iv_copyright);
		bookInfoView = findViewById(R.id.tv_book_info);
		levelView = findViewById(R.id.tv_level_name);
		themeView = findViewById(R.id.tv_theme_name);
		wordsView = findViewById(R.id.tv_words_num);
		timeView = findViewById(R.id.tv_time);
		downloadLayout = findViewById(R.id.layout_download);
		readNumView = findViewById(R.id.tv_read_num);
		downloadButton = findViewById(R.id.tv_download);

		rankingLayout = findViewById(R.id.layout_ranking);
		bestView = findViewById(R.id.tv_best);
		bestScoreView = findViewById(R.id.tv_best_score);
		currentPosView = findViewById(R.id.tv_current_pos);
		// The ring must be a ProgressTextView because the download code calls setProgress on it.
		progressBar = (ProgressTextView) findView(R.id.down_progress_bar);
	}

	private void showBookInfo() {
		if (bookInfo != null) {
			ImageLoader.getInstance().display(bookInfo.pic, 0, coverView);
			nameView.setText(bookInfo.book_name);
			levelView.setText(String.format("Level: %s", bookInfo.cat_name));
			themeView.setText(String.format("Theme: %s", bookInfo.scene));
			wordsView.setText(String.format("Words: %s", bookInfo.words_num));
			timeView.setText(String.format("Time: %s min", bookInfo.read_time));
			if (!TextUtils.isEmpty(bookInfo.photo_credit)) {
				copyrightView.setVisibility(View.VISIBLE);
				// The label only appears when a photo credit exists; clicking it opens
				// CreditDialog with that credit.
				copyrightView.setText("\u00A9Learning A-Z");
				copyrightView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				copyrightView.getPaint().setAntiAlias(true);
			}
			String author = "";
			if (bookInfo.author != null && bookInfo.author != "") {
				author = "Written by " + bookInfo.author;
			}
			String illustrator = "";
			if(bookInfo.illustrator != null && bookInfo.illustrator.length() != 0){
				illustrator = "Illustrated by " + bookInfo.illustrator;
			}
			bookInfoView.setText("Powered by ABC Reading");
			// showScore reads bookInfo without a null check and relies on the check above.
			showScore();

			FontUtils.applyFont("fzruisyjw_cu", nameView, bookInfoView, levelView, themeView,
					wordsView, timeView, bestScoreView, currentPosView, bestView);
			// The label depends on whether the book is already on disk; both cases enable the
			// button and hide the ring.
			if (FileUtils.isBookDownloaded(context, String.valueOf(bookInfo.id))) {
				setDownloadButton(true, "Start", View.GONE);
			} else {
				setDownloadButton(true, "Download", View.GONE);
			}
		}
	}

	private void showScore() {
		// The ranking row appears only for a positive best score, so a reload after a first scored
		// read turns it on.
		if (bookInfo.read_score_max > 0) {
			rankingLayout.setVisibility(View.VISIBLE);
			bestScoreView.setText(String.valueOf(bookInfo.read_score_max));
			currentPosView.setText(String.format("第%s名", bookInfo.rank_num));
		} else {
			rankingLayout.setVisibility(View.GONE);
		}
	}


	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookPreviewActivity.super.onBackPressed();
			}
		});
		copyrightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCredit();
			}
		});
		downloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks during a download and before the book info has arrived, since
				// zipFile and the book id come from it.
				if (downloading || bookInfo == null) {
					return;
				}
				if (!FileUtils.isBookDownloaded(context, String.valueOf(bookInfo.id))) {
					startDownload();
				} else {
					startFollow();
				}
			}
		});

	}

	private void startDownload() {
		// Checked before any state changes, so an offline click leaves the button and flag
		// untouched.
		if (!UserUtil.isNetworkAvailable()) {
			super.showToast("网络开小差，请检查网络设置");
			return;
		}
		// The flag is set first so later clicks are ignored; the ring is reset to 0 and shown
		// while the button is disabled.
		downloading = true;
		progressBar.setProgress(0);
		setDownloadButton(false, "Loading", View.VISIBLE);
		// The same file name is used to locate the zip for unzipping and for deletion afterwards.
		final String tempName = FileUtils.getFileName(zipFile);
		downloader = Downloader.getInstance();

		downloader.download(zipFile, FileUtils.getDownloadDir(this).getAbsolutePath(), tempName, new Downloader.Listener() {
			@Override
			public void onFinish() {
				LogUtil.info(tempName + "end");
				// unzipBook runs on whatever thread calls onFinish; its UI changes go through
				// runOnUiThread.
				unzipBook(tempName);
			}

			@Override
			public void onProgress(int progress) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Zero is skipped because startDownload already set the ring to 0.
						if (progress == 0) {
							return;
						}
						if (progressBar != null) {
							LogUtil.info("process==" + progress);
							progressBar.setProgress(progress);
						}
					}
				});
			}

			@Override
			public void onError(Throwable e) {
				downloading = false;
				// A null progressBar means onPreDestroy has run, so no UI is touched.
				if (isFinishing() || progressBar == null) {
					return;
				}
				updateDownloadState(-1);
				if (!UserUtil.isNetworkAvailable()) {
					showToast("网络开小差，请检查网络设置");
				} else {
					showToast("绘本下载失败");
				}

			}
		});
	}

	private void unzipBook(String tempName) {
		// An empty password means extraction cannot run, so the attempt is reported as failed
		// right away.
		String zipPassword = AbcSignPwd.getZipPassword(this);
		if (TextUtils.isEmpty(zipPassword)) {
			downloading = false;
			showToast("解压文件失败");
			updateDownloadState(-1);
			return;
		}
		if (isFinishing() || progressBar == null) {
			return;
		}
		// unzip returns an error message, which is empty on success.
		String errorMsg = ZipUtils.unzip(FileUtils.getZipPath(this, tempName), FileUtils.getBookDir(this, bookId), zipPassword);
		downloading = false;
		LogUtil.debug("BookPriviewActivity unZipFile ");
		// The zip is deleted whether extraction succeeded or not.
		deleteBookFiles(tempName);
		if (TextUtils.isEmpty(errorMsg)) {
			// If the screen closed while extracting, the freshly extracted book is removed again
			// instead of updating the UI.
			if (isFinishing() || progressBar == null) {
				//页面已被销毁清理新下载的文件
				LogUtil.debug("BookPriviewActivity unZipFile no UI");
				FileUtils.deleteDir(new File(FileUtils.getBookDir(this, bookId)));
			} else {
				updateDownloadState(1);
			}
		} else {
			//解压失败
			LogUtil.info("zip task error " + errorMsg);
			// A failed extraction removes whatever was written to the book directory.
			FileUtils.deleteDir(new File(FileUtils.getBookDir(this, bookId)));
			if (isFinishing() || progressBar == null) {
				return;
			}
			showToast(errorMsg);
			updateDownloadState(-1);
		}
	}

	/**
	 * 0 shows Loading with the ring hidden; 1 opens the follow screen, shows Start and logs
	 * "download_book_success"; -1 re-enables Download. Other codes do nothing.
	 */
	private void updateDownloadState(int downloadState) {
		switch (downloadState) {
			case 0:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setDownloadButton(false, "Loading", View.GONE);
					}
				});
				break;
			case 1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startFollow();
						setDownloadButton(true, "Start", View.GONE);
						Map<String, String> params = new HashMap<>();
						params.put("book_id", bookId);
						Analytics.trackEvent("download_book_success", params);
					}
				});
				break;
			case -1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setDownloadButton(true, "Download", View.GONE);
					}
				});
				break;
		}
	}

	private void deleteBookFiles(String tempName) {
		FileUtils.deleteTempFile(this, tempName);
	}

	@Override
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BookPreviewActivity.super.showToast(message);
			}
		});
	}

	private void setDownloadButton(boolean enabled, String text, int progressVisibility) {
		// Disabling the layout is what disables clicks on the download button.
		downloadLayout.setEnabled(enabled);
		downloadButton.setText(text);
		progressBar.setVisibility(progressVisibility);
	}

	private void openCredit() {
		if (bookInfo != null) {
			CreditDialog creditDialog = new CreditDialog(bookInfo.photo_credit);
			creditDialog.setContext(context).show();
		}
	}


	private void startFollow() {
		// A fast-click guard stops double launches; request code 1002 is matched in
		// onActivityResult, and each launch is also recorded locally through RefreshManager.
		if (!ClickUtil.isFastClick()) {
			ActivityRouter.to(BookReadFollowActivity.class)
					.put("bookInfo", bookInfo)
					.put("mode", "follow").startForResult(this, 1002);
			recordBook(bookId);
		}
	}

	//本地记录读绘本的行为
	private void recordBook(String bookId) {
		RefreshManager.getInstance().record(bookId);
	}

	@Override
	public void onSuccess(int resultCode, Object result) {
		bookInfo = (BookInfo) result;
		showBookInfo();
		// The zip URL is stored after the views are filled; the download click reads it later.
		zipFile = bookInfo.zipfile;
	}

	@Override
	public void onFailure(int errorCode, ResponseError error) {
	}

	protected BookPreviewPresenter ensureLoadingDialog() {
		return new BookPreviewPresenter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1002:
				// A result of 100 from the follow screen reloads the book so the best score and
				// rank refresh.
				if (resultCode == 100) {
					//刷新绘本的分数
					((BookPreviewPresenter) presenter).loadBook(bookId);
				}
			default:
				break;
		}
	}

	@Override
	protected void onPreDestroy() {
		// An in-progress download is cancelled by its URL, which is the same key passed to
		// download.
		if (downloader != null && downloading) {
			LogUtil.debug("BookPriviewActivity on preDestroy ");
			if (!TextUtils.isEmpty(zipFile)) {
				downloader.cancel(zipFile);
			}
			downloader = null;

		}
		bookInfo = null;
		// Nulling progressBar is the signal the download and unzip callbacks check after
		// destruction.
		progressBar = null;
		super.onPreDestroy();
	}
}
