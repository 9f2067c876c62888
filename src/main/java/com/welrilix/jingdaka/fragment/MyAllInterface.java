/*
 * Optional callbacks with empty defaults, so implementers override only what they need.
 */
package com.welrilix.jingdaka.fragment;

public interface MyAllInterface {
    default void showNewHomeFrg(int clickPostion) {}
    default void setChageStyleOnClick(int type) {}
}
