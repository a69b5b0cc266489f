package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The mail list's filter bar: it fades in when shown and fades out when hidden.
 */
public class AnimatedConstraintLayout extends ConstraintLayout {

    private boolean hiding;

    public AnimatedConstraintLayout(Context context) {
        super(context);
    }

    public AnimatedConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Does nothing when the bar is already in the asked state. */
    public void animateVisibility(Context context, boolean visible) {
        if (visible == (getVisibility() == View.VISIBLE && !hiding)) {
            return;
        }
        if (visible) {
            hiding = false;
            setVisibility(View.VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hiding) {
                    hiding = false;
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hiding = true;
        startAnimation(fadeOut);
    }
}
