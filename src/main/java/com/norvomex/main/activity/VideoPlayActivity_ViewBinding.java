package com.norvomex.main.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvomex.main.view.SlideLockView;
import com.wang.avi.AVLoadingIndicatorView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  public VideoPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rl_play_container = finder.findRequiredViewAsType(source, R.id.rl_play_container, "field 'rl_play_container'", RelativeLayout.class);
    target.exo_view = finder.findRequiredViewAsType(source, R.id.exo_view, "field 'exo_view'", TextureView.class);
    target.avi_loading_view = finder.findRequiredViewAsType(source, R.id.avi_loading_view, "field 'avi_loading_view'", AVLoadingIndicatorView.class);
    target.iv_back_video = finder.findRequiredViewAsType(source, R.id.iv_back_video, "field 'iv_back_video'", ImageView.class);
    target.iv_next_playbtn = finder.findRequiredViewAsType(source, R.id.iv_next_playbtn, "field 'iv_next_playbtn'", ImageView.class);
    target.iv_previous_playbtn = finder.findRequiredViewAsType(source, R.id.iv_previous_playbtn, "field 'iv_previous_playbtn'", ImageView.class);
    target.mSeekbarVideo = finder.findRequiredViewAsType(source, R.id.seekbar_video, "field 'mSeekbarVideo'", SeekBar.class);
    target.mTvCurtimeVideo = finder.findRequiredViewAsType(source, R.id.tv_curtime_video, "field 'mTvCurtimeVideo'", TextView.class);
    target.mTvTotalTimeVideo = finder.findRequiredViewAsType(source, R.id.tv_total_time_video, "field 'mTvTotalTimeVideo'", TextView.class);
    target.mIvPlayVideo = finder.findRequiredViewAsType(source, R.id.iv_play_video, "field 'mIvPlayVideo'", ImageView.class);
    target.rcv_video_list = finder.findRequiredViewAsType(source, R.id.rcv_video_list, "field 'rcv_video_list'", RecyclerView.class);
    target.lodding_defult = finder.findRequiredViewAsType(source, R.id.lodding_defult, "field 'lodding_defult'", ImageView.class);
    target.ll_seekbar_video = finder.findRequiredViewAsType(source, R.id.ll_seekbar_video, "field 'll_seekbar_video'", LinearLayout.class);
    target.iv_gesture_src = finder.findRequiredViewAsType(source, R.id.iv_gesture_src, "field 'iv_gesture_src'", ImageView.class);
    target.rl_gesture_control = finder.findRequiredViewAsType(source, R.id.rl_gesture_control, "field 'rl_gesture_control'", RelativeLayout.class);
    target.tv_gesture_content = finder.findRequiredViewAsType(source, R.id.tv_gesture_content, "field 'tv_gesture_content'", TextView.class);
    target.gesture_progress = finder.findRequiredViewAsType(source, R.id.gesture_progress, "field 'gesture_progress'", SeekBar.class);
    target.view_unlock_button = finder.findRequiredViewAsType(source, R.id.view_unlock_button, "field 'view_unlock_button'", SlideLockView.class);
    target.iv_small_lock = finder.findRequiredViewAsType(source, R.id.iv_small_lock, "field 'iv_small_lock'", ImageView.class);
    target.rl_buy_cartoon = finder.findRequiredViewAsType(source, R.id.rl_buy_cartoon, "field 'rl_buy_cartoon'", RelativeLayout.class);
    target.iv_buy_cartoon = finder.findRequiredViewAsType(source, R.id.iv_buy_cartoon, "field 'iv_buy_cartoon'", ImageView.class);
    target.view_player_topbg = finder.findRequiredView(source, R.id.view_player_topbg, "field 'view_player_topbg'");
    target.view_player_bottombg = finder.findRequiredView(source, R.id.view_player_bottombg, "field 'view_player_bottombg'");
    target.iv_buy_slip = finder.findRequiredViewAsType(source, R.id.iv_buy_slip, "field 'iv_buy_slip'", ImageView.class);
    target.iv_xiaodu = finder.findRequiredViewAsType(source, R.id.iv_xiaodu, "field 'iv_xiaodu'", ImageView.class);
    target.iv_blue_light = finder.findRequiredViewAsType(source, R.id.iv_blue_light, "field 'iv_blue_light'", ImageView.class);
  }

  @Override
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_play_container = null;
    target.exo_view = null;
    target.avi_loading_view = null;
    target.iv_back_video = null;
    target.iv_next_playbtn = null;
    target.iv_previous_playbtn = null;
    target.mSeekbarVideo = null;
    target.mTvCurtimeVideo = null;
    target.mTvTotalTimeVideo = null;
    target.mIvPlayVideo = null;
    target.rcv_video_list = null;
    target.lodding_defult = null;
    target.ll_seekbar_video = null;
    target.iv_gesture_src = null;
    target.rl_gesture_control = null;
    target.tv_gesture_content = null;
    target.gesture_progress = null;
    target.view_unlock_button = null;
    target.iv_small_lock = null;
    target.rl_buy_cartoon = null;
    target.iv_buy_cartoon = null;
    target.view_player_topbg = null;
    target.view_player_bottombg = null;
    target.iv_buy_slip = null;
    target.iv_xiaodu = null;
    target.iv_blue_light = null;

    this.target = null;
  }
}
