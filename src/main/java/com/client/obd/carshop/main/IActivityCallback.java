/*
 * Contract through which fragments ask their host activity to show another fragment or to go back.
 */
package com.client.obd.carshop.main;

import android.support.v4.app.Fragment;

public interface IActivityCallback {
    /**
     * 新添加一个Fragment到当前的Activity里
     */
    void addFragmentToActivity(Fragment f, boolean addToStack, boolean isUseAnim);

    /**
     * 当前Fragment返回，如果是Main则退出应用
     */
    void back();
}
