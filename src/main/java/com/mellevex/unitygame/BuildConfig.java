package com.mellevex.unitygame;

/**
 * 项目的调试开关
 */
public final class BuildConfig {

    public static final boolean DEBUG = true;
}
