package com.sylanix.library.mvp.bookreadfollow.mode;

import com.sylanix.businesslib.data.NameDictionary;

/**
 * desc: 按启动参数mode创建跟读页的模式。"follow": 跟读(录音测评)
 */
public class ReadFollowModeFactory {

    public static ReadFollowMode create(String mode) {
        // 非跟读模式(预览)不播放得分音效
        NameDictionary.setPreview(!"follow".equals(mode));
        return new ReadFollowMode();
    }
}
