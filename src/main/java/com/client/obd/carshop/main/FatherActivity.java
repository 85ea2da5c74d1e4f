package com.client.obd.carshop.main;

import android.support.v4.app.FragmentActivity;

/**
 * 
 * 功能: 所有界面Activity的父类 .
 * <p/>
 * 类描述: 不设置布局, 子类在onCreate里自行requestWindowFeature和setContentView
 * 
 */
public class FatherActivity extends FragmentActivity {

}
