/*
 * Host-activity contract for the login flow. Fragments use it to report which step is showing, go
 * back, finish terminal binding, or jump to the main screen.
 */
package com.client.obd.carshop.login;

import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;

public interface ILoginCallback extends IActivityCallback {
	
	/**
	 * 设置当前登入界面
	 */
	void setCurrentShowFragment(FatherFragment fragment);
	
	/**
	 * 返回
	 */
	void setBack();
	
	
	/**
	 * 完成绑定
	 */
	void setBindStepComplete();
	
	void setCarResult(int arg0);
	
	/**
	 * 跳转主界面
	 */
	public void setJump();

	public void checkComplete();
	
}
