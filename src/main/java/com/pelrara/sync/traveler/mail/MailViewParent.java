/*
 * A LinearLayout whose height can be pinned. After setFixedHeight, onMeasure measures the children
 * against that exact height and reports it; WRAP_CONTENT, the default, restores normal measuring.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MailViewParent extends LinearLayout {

    int fixedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public MailViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(fixedHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
            // The reported width is the width spec with its top mode bits masked off, which leaves
            // the spec's size.
            setMeasuredDimension(widthMeasureSpec & 0x00FFFFFF, fixedHeight);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setFixedHeight(int height){
        fixedHeight = height;
    }
}
