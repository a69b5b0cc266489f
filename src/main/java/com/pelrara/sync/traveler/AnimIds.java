package com.pelrara.sync.traveler;

/**
 * Animation resource ids.
 */
public abstract class AnimIds {
    public static int rotate = R.anim.rotate;
}
