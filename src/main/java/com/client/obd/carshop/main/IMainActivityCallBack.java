/*
 * Extends the fragment-to-activity contract with the main screen's services: database access,
 * side-menu control, per-week statistics lookup, and the login checks. queryBean hands its result
 * to whatever was last passed to setAddViewDataInterface, so that receiver has to be set first.
 */
package com.client.obd.carshop.main;

import android.content.Context;

import com.client.obd.carshop.util.database.DBHelper;

public interface IMainActivityCallBack extends IActivityCallback {
    /**
     * Returns the helper obtained from DBHelper's instance accessor for the given context.
     */
    DBHelper getHelper(Context c);

    /**
     * 设置SlidingMenu是否显示
     */
    void setSlidingMenuShow(boolean isShow);

    /**
     * 切换SlidingMenu的显示
     */
    void toggleSlidingMenu();

    /**
     * 查询本地数据库，如果本地数据被刷新或者是本周就直接显示，
     * 否则联网刷新，获取到后在添加到界面上
     */
    void queryBean(int year, int week);

    /**
     * 设置AddViewDataInterface
     */
    void setAddViewDataInterface(QueryBeanTask.AddViewDataInterface addViewDataInterface);

    /**
     * 是否已登陆并绑定OBD
     */
    boolean isLoginAndBind();

    /**
     * 跳转到登陆界面
     */
    void goToLogin();
}
