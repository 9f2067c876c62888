package com.welrilix.jingdaka.activity;

/**
 * 旧页面（同包、不带 import）使用的基类名，实现都在 base.BaseActivity。
 */
public abstract class BaseActivity extends com.welrilix.jingdaka.base.BaseActivity {
}
