/*
 * Gives ButterKnife a binding for a VideoListAdapter.MyHolder by creating its
 * VideoListAdapter$MyHolder_ViewBinding over the given source view.
 */
package com.norvomex.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoListAdapter$MyHolder_ViewBinder implements ViewBinder<VideoListAdapter.MyHolder> {
  @Override
  public Unbinder bind(Finder finder, VideoListAdapter.MyHolder target, Object source) {
    return new VideoListAdapter$MyHolder_ViewBinding<>(target, finder, source);
  }
}
