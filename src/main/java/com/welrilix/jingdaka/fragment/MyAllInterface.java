package com.welrilix.jingdaka.fragment;

public interface MyAllInterface {
    void showNewHomeFrg(int clickPostion);
}
