/*
 * Groups four callback interfaces, each declaring one no-argument handle method, nested inside an
 * otherwise empty class.
 */
package com.norvomex.main.common.animation;

public class MovieClipEvent {
    public interface  OnAddToStage{
       void handle();
    }

    public interface  OnRemoveFromStage{
        void handle();
    }

    public interface  OnFaceMotionEnd{
        void handle();
    }

    public interface OnFrameHandler {
        void handle();
    }
}
