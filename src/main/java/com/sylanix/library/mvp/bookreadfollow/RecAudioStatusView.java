/*
 * Overlays a recording indicator: a centred status icon plus a bottom-right container with a
 * circle background holding a trash-can icon at the top and a microphone icon at the bottom.
 * attachTo sizes the container to the target view and records circleHeight. show then animates the
 * container up to three times that height while the trash can rotates in, and hide animates it
 * back down. showCancel and hideCancel swap both icons between recording and cancel images,
 * tracked by the cancelling flag.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylanix.library.R;

public class RecAudioStatusView extends RelativeLayout implements AudioTouchImageView.AudioAnimView
{
	private AnimRelativeLayoutWrapper animContainer;
	private ImageView centerIcon;
    private SquareImageView garbageIcon;
    /**
     * The container's resting height, set by attachTo. Until then it is 0, so show and hide
     * animate nothing.
     */
    private int circleHeight;
    private int garbageTop;
    /**
     * Lets showCancel and hideCancel change images only on a real state change.
     */
    private boolean cancelling;

    public RecAudioStatusView(Context context)
    {
        this(context, null);
    }

    public RecAudioStatusView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private static final int ANIM_BG_RES = R.drawable.abc_reading_shape_rec_anim_bg_circle_70;

    public RecAudioStatusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    	initViews();
    }

	private void initViews()
	{
		// The centre icon is added first, so the container, added later, draws on top of it.
		initCenterIcon();
		initAnimLayout();
	}

	private void initAnimLayout()
	{
		// Starts as a 70dp square pinned to the bottom-right; attachTo later resizes it.
		animContainer = new AnimRelativeLayoutWrapper(getContext());
		animContainer.setBackgroundResource(ANIM_BG_RES);

		//垃圾桶图标，方形，贴顶部
		garbageIcon = new SquareImageView(getContext());
		garbageIcon.setImageResource(R.mipmap.abc_reading_rec_anim_garbage_closed);
		garbageIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		int margin = getResources().getDimensionPixelSize(R.dimen.dp_8);
		lp.setMargins(margin,margin,margin,margin);
		animContainer.addView(garbageIcon, lp);

		//录音icon图标，贴底部，宽/高自适应 - lp
		ImageView recAudioIcon = new ImageView(getContext());
		recAudioIcon.setImageResource(R.mipmap.abc_reading_ic_speak);
		// FIT_END keeps the microphone drawn at the bottom of its stretched bounds.
		recAudioIcon.setScaleType(ImageView.ScaleType.FIT_END);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp2.addRule(ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		lp2.addRule(ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		lp2.addRule(ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		animContainer.addView(recAudioIcon,lp2);

		int circleSize = getResources().getDimensionPixelOffset(R.dimen.dp_70);
		LayoutParams lpCircle = new LayoutParams(circleSize, circleSize);
		lpCircle.addRule(ALIGN_PARENT_BOTTOM,TRUE);
		lpCircle.addRule(ALIGN_PARENT_RIGHT,TRUE);
		addView(animContainer, lpCircle);
	}

	private void initCenterIcon()
	{
		centerIcon = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		centerIcon.setImageResource(R.mipmap.abc_reading_rec_audio_recording_icon);
		addView(centerIcon, lp);
	}

	@Override
	public void attachTo(View view)
	{
		LayoutParams lp = (LayoutParams) animContainer.getLayoutParams();
		// The container copies the target view's current size, so the view must already be laid
		// out. Otherwise the size is 0.
		lp.width = view.getWidth();
		lp.height = view.getHeight();
		animContainer.requestLayout();
		circleHeight = lp.height;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		int[] location = new int[2];
		garbageIcon.getLocationOnScreen(location);
		garbageTop = location[1] - garbageIcon.getHeight() / 2;
	}

	@Override
	public float getShowCancelDistancePx()
	{
		// For example, a circleHeight of 140 px gives a cancel distance of 260 px.
		return circleHeight * 2 -20;
	}

	@Override
	public boolean isCancelling()
	{
		return cancelling;
	}

	@Override
	public void show()
	{
		showAnim();
	}

	@Override
	public void hide()
	{
		hideAnim();
	}

	@Override
	public void showCancel()
	{
		if (!cancelling)
		{
			cancelling = true;
			centerIcon.setImageResource(R.mipmap.abc_reading_rec_audio_cancle_icon);
			garbageIcon.setImageResource(R.mipmap.abc_reading_rec_anim_garbage_open);
		}
	}

	@Override
	public void hideCancel()
	{
		if (cancelling)
		{
			cancelling = false;
			centerIcon.setImageResource(R.mipmap.abc_reading_rec_audio_recording_icon);
			garbageIcon.setImageResource(R.mipmap.abc_reading_rec_anim_garbage_closed);
		}
	}

	@Override
	public void reset()
	{
		animContainer.clearAnimation();
		garbageIcon.clearAnimation();
	}

	private void showAnim()
	{
		animContainer.setVisibility(VISIBLE);
		centerIcon.setVisibility(VISIBLE);
		// Animates through AnimRelativeLayoutWrapper.setHeight. For example, a circleHeight of 140
		// px grows to 420 px over 300 ms.
		ObjectAnimator animator = ObjectAnimator.ofInt(animContainer, "height", circleHeight, circleHeight * 3);
		animator.setDuration(300);
		animator.start();

		ObjectAnimator rotate = ObjectAnimator.ofFloat(garbageIcon, "rotation", -90, 0);
		rotate.setDuration(200);
		// The trash can starts rotating 100 ms in and swings from -90 to 0 degrees, finishing with
		// the growth.
		rotate.setStartDelay(100);
		rotate.start();
	}

	private void hideAnim()
	{
		ObjectAnimator animator = ObjectAnimator.ofInt(animContainer, "height", circleHeight * 3, circleHeight);
		animator.setDuration(200);
		animator.start();
		// Adding the listener after start still works because the end callback fires later. At the
		// end, the cancel images are reset and both views are hidden.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hideCancel();
				animContainer.setVisibility(INVISIBLE);
				centerIcon.setVisibility(INVISIBLE);
			}
		});

		ObjectAnimator rotate = ObjectAnimator.ofFloat(garbageIcon, "rotation",0,-90);
		rotate.setDuration(150);
		rotate.start();
	}
}
