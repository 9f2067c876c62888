package com.welrilix.jingdaka.activity;

/**
 * 旧 Fragment 使用的基类名，实现都在 base.MyLazyBaseFragment。
 */
public abstract class MyLazyBaseFragment extends com.welrilix.jingdaka.base.MyLazyBaseFragment {
}
