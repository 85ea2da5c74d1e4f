/*
 * Lets a scan-starting fragment register with the host activity, which later delivers the scanned
 * IMEI through setImei.
 */
package com.client.obd.carshop.personal.qrcode;

/**
 * 扫描二维码的宿主Activity实现: 碎片登记自己,Activity收到扫描结果后经它交回IMEI
 */
public interface QrCodeResponseCallBack {

	void setQrCodeRequestCallBack(QrCodeRequestCallBack callback);

	/**
	 * 发起扫描的碎片实现,接收扫描到的IMEI
	 */
	interface QrCodeRequestCallBack {
		void setImei(String imei);
	}
}
