// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

/** 由接入方实现的图片加载 */
public interface IImageLoaderInterface {
    void loadImage(Context context, ImageView imageView, String url, int placeholderResId);
}
