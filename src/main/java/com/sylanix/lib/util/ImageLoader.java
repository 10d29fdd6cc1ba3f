package com.sylanix.lib.util;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * desc: 图片加载(Glide)
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * @param placeholder 加载中与加载失败时显示的图片，0表示不显示
     */
    public void display(String url, int placeholder, ImageView imageView) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    public void load(String url, int placeholder, ImageView imageView) {
        display(url, placeholder, imageView);
    }
}
