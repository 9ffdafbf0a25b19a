/*
 * A plain ViewPager subclass. The two-argument constructor lets it be inflated from XML layouts.
 */
package com.brivanor.app.xinyi.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of DatuActivity's full-screen images.
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
