/*
 * Holds the logged-in user's profile, vehicle, car model, terminal, dealer and setup state as
 * plain strings, filled in field by field. Nothing is checked or converted on the way in: each
 * getter returns exactly what its setter last stored. A field that was never set stays null, so
 * readers must test for null before using a value. status and step are text, not boolean or
 * number, and must be compared as strings.
 */
package com.client.obd.carshop.util;

import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.List;

/**
 * 
 * 功能: 登录用户的信息 .
 * <p/>
 * 类描述: 只保存在内存中, 由SpManager.getInstance()持有, 登录和绑定的返回结果逐项写入
 * 
 */
public class LoginInfoBean {
	// 用户
	private String userId;
	/**
	 * User fields are independent of each other; a later setter call replaces the earlier value
	 * with no merging, and passing null clears the field.
	 */
	private String nickname;
	private String mobile;
	private String email;
	// 车辆
	private String vehicleId;
	private String licensePlate;
	private String vin;
	private String ein;
	/**
	 * The purchase date is kept as the received text with no date parsing, so whatever format
	 * arrives is returned unchanged.
	 */
	private String boughtDate;
	// 车型
	private String brandId;
	private String brandName;
	private String modelId;
	private String modelName;
	private String styleId;
	private String styleName;
	/**
	 * A URL kept in the car model group. It is separate from the dealer's url field, and its
	 * accessors are named getmUrl and setmUrl.
	 */
	private String mUrl;
	// 终端
	private String terminalId;
	private String imei;
	private String code;
	private String terminalType;
	private String connectionStatus;
	/**
	 * Connection status and last packet time are stored as text; no state or time value is derived
	 * from them here.
	 */
	private String lastDataPackageTime;
	// 经销商
	private String dealerId;
	private String dealerName;
	/**
	 * The dealer's URL. It is independent of mUrl, so setting one never changes the other.
	 */
	private String url;
	// 初始化状态: status为"true"时已完成绑定, step为当前步骤
	private String status;
	/**
	 * Any text is accepted; this class enforces no order between steps and no link between step
	 * and status.
	 */
	private String step;
	// 需要检测的部件, 元素为GetLoginRequest.ComponentsScanningListInfo
	private List<? extends ObdHttpRequestProxy.ObdResponseWrapper> componentsScanningList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getEin() {
		return ein;
	}

	public void setEin(String ein) {
		this.ein = ein;
	}

	public String getBoughtDate() {
		return boughtDate;
	}

	public void setBoughtDate(String boughtDate) {
		this.boughtDate = boughtDate;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public String getLastDataPackageTime() {
		return lastDataPackageTime;
	}

	public void setLastDataPackageTime(String lastDataPackageTime) {
		this.lastDataPackageTime = lastDataPackageTime;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Stored with no normalisation, so "true" and "TRUE" remain different strings.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setComponentsScanningList(
			List<? extends ObdHttpRequestProxy.ObdResponseWrapper> componentsScanningList) {
		// Stores the caller's list object itself, so later changes the caller makes to that list
		// are visible through this field. The wildcard type accepts a list of any
		// ObdResponseWrapper subtype.
		this.componentsScanningList = componentsScanningList;
	}
}
