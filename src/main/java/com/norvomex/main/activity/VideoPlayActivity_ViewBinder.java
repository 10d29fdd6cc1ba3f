package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoPlayActivity_ViewBinder implements ViewBinder<VideoPlayActivity> {
  @Override public Unbinder bind(Finder finder, VideoPlayActivity target, Object source) {
    return new VideoPlayActivity_ViewBinding<>(target, finder, source);
  }
}
