/*
 * Groups the response beans for the message feature, and each of them is a subclass of
 * ObdResponseWrapper that holds only String fields. The nested classes are non-static, so
 * constructing one directly needs a MessageBean instance.
 */
package com.client.obd.carshop.message;

import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

public class MessageBean {

	public class Diagnosis extends ObdHttpRequestProxy.ObdResponseWrapper{
		public String code;
		public String desc;

	}
	
	public class Illegal extends ObdHttpRequestProxy.ObdResponseWrapper{
		public String illegalDriveCount;

	}
	
	public class Confirm extends ObdHttpRequestProxy.ObdResponseWrapper{
		public String type;
		public String reservationTime;
		
	}

	/**
	 * Maintenanceinsurance, Insurence and Safe share the same content and type fields.
	 */
	public class Maintenanceinsurance extends ObdHttpRequestProxy.ObdResponseWrapper{

		public String content;
		
		public String type;
	}
	
	public class Insurence extends ObdHttpRequestProxy.ObdResponseWrapper{

		public String content;
		
		public String type;
	}
	
	public class Safe extends ObdHttpRequestProxy.ObdResponseWrapper{

		public String content;
		
		public String type;
	}
}
