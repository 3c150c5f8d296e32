/*
 * A video view that sizes itself to keep the video's aspect ratio within the space its parent
 * offers. Callers store the video's size through the setters, and onMeasure shrinks one dimension
 * to match that ratio. If no size is set, the view takes the default size from the measure specs.
 */
package com.ixmelia.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

    private int videoWidth;

    private int videoHeight;

    public FullScreenVideoView(Context context) {
        super(context);
        // Only this constructor keeps the screen on while the view is visible.
        setKeepScreenOn(true);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取默认值
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Example: a 1920x1080 video in 1080x1920 space. Since 1920*1920 is greater than
        // 1080*1080, the height becomes 1080*1080/1920 = 607 and the width stays 1080.
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > videoHeight * width) {
                height = videoHeight * width / videoWidth;//铺满宽度
            } else if (videoWidth * height < videoHeight * width) {
                width = videoWidth * height / videoHeight;//铺满高度
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * The setters only store the size. It takes effect on the next measure pass.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

}
