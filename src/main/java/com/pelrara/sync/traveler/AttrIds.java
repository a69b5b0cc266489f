/*
 * Exposes integer resource ids as public static fields, six given as fixed numbers and the rest
 * copied from generated R.anim ids.
 */
package com.pelrara.sync.traveler;

/**
 * Resource ids.
 */
public abstract class AttrIds {
    public static int attrFirst = 2130771999;
    public static int attrSecond = 2130772014;
    public static int attrThird = 2130772033;
    public static int attrFourth = 2130772034;
    public static int attrFifth = 2130772035;
    public static int attrSixth = 2130772036;
    /**
     * These take the matching R.anim ids when the class is initialized.
     */
    public static int composeEnter = R.anim.compose_enter;
    public static int composeEnterAnim = R.anim.compose_enter_anim;
    public static int composeEnterAnimation = R.anim.compose_enter_animation;
    public static int composeExit = R.anim.compose_exit;
    public static int composeExitAnim = R.anim.compose_exit_anim;
    public static int composeExitAnimation = R.anim.compose_exit_animation;
    public static int fadeIn = R.anim.fade_in;
}
