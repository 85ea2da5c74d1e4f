package com.client.obd.carshop.login.bindcar;

import com.client.obd.carshop.login.bindcar.utils.CarStyle;

/**
 * 更新车辆信息成功后的回调
 *
 */
public interface ISetCarCallBack
{
    /*** 设置车型Id回调函数 ***/
    public void setCarStyleId(CarStyle carStyle);
}
