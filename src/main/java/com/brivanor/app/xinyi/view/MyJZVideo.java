package com.brivanor.app.xinyi.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The app's video player view (img_tiezi in the video rows and the video detail header).
 */
public class MyJZVideo extends JZVideoPlayerStandard {

    public MyJZVideo(Context context) {
        super(context);
    }

    public MyJZVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
