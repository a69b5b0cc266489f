package com.pelrara.sync.traveler;

/**
 * Animator resource ids, kept like the other id holders as public static ints.
 */
public abstract class AnimatorIds {
    public static int fadeIn = R.animator.fade_in;
    public static int fadeOut = R.animator.fade_out;
}
