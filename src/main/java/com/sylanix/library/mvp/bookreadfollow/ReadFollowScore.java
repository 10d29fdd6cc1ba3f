package com.sylanix.library.mvp.bookreadfollow;

/**
 * desc: 一页的跟读得分
 */
public class ReadFollowScore {
    public String score;
}
