/*
 * Builds the protobuf sync requests sent to the message box: a single request for one category, or
 * a batch request carrying one SyncParam per locally kept category. Both kinds share a header of
 * app key, device token, user id, current time and a security digest. The digest is an MD5 over
 * the time, the hex-decoded box key and the app key, so it is tied to the same time value that
 * goes into the request. LocalSyncParam objects are converted to SyncParam messages for the batch
 * form.
 */
package cn.com.quameren.sync.getmessage;

import android.content.Context;

import cn.com.quameren.babel.msgpn.protocol.MsgpnCom;
import cn.com.quameren.babel.msgpn.protocol.MsgpnCommon;
import cn.com.quameren.sync.LocalSyncParam;
import cn.com.quameren.sync.util.AccessSyncKey;
import cn.com.quameren.sync.util.CryptUtil;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.sync.util.GetDeviceIDUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 生成sync请求
 *
 */
public class GeneratRequest {
	
	/**
	 * 生成单个syncRequst 对象
	 * @param category
	 * @param bSecurityKey
	 * @param context
	 * @param synckey
	 * @param nextnum
	 * @param nextByte
	 * @return
	 */
	public static MsgpnCom.SingleSyncRequest generatSingleRequest(short category,String bSecurityKey,Context context ,long synckey,int nextnum,int nextByte){
		// Stays null when MD5 is unavailable, so callers then receive null instead of a request.
		MsgpnCom.SingleSyncRequest result =null;
		try{
			short appKey= AccessSyncKey.getAPP_KEY();
			long time = System.currentTimeMillis();
			MsgpnCom.SingleSyncRequest.Builder builder = MsgpnCom.SingleSyncRequest.newBuilder();
			builder.setAppKey(appKey);
			// The digest bytes are sent as hex text.
			builder.setBSecurityKey(DataConvertUtil.byte2hex(generateSercurityKey(time, appKey, bSecurityKey)));
			builder.setCategoryKey(category);
			builder.setDeviceToken(GetDeviceIDUtil.getDeviceID(context));
			builder.setNextByte(nextByte);
			builder.setNextNum(nextnum);
			builder.setSyncKey(synckey);
			builder.setTime(time);
			builder.setUserId(AccessSyncKey.getUserId());
			result = builder.build();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * 根据LocalSyncParam生成单个syncRequst 对象
	 * @param lsp
	 * @param bSecurityKey
	 * @param context
	 * @return
	 */
	public static MsgpnCom.SingleSyncRequest generatSingleRequest(LocalSyncParam lsp,String bSecurityKey,Context context ){
		// Unpacks lsp field by field, so lsp must not be null.
		return generatSingleRequest(lsp.getCategoryKey(), bSecurityKey, context, lsp.getSyncKey(), lsp.getNextNum(), lsp.getNextByte());
	}
	

	private static byte[] generateSercurityKey(long time,short appKey,String bSecurityKey)
			throws  NoSuchAlgorithmException {
		// Layout of compKey: the time bytes from offset 0, then the decoded key at the fixed
		// offset 8, which matches a time encoded in 8 bytes, then the app key bytes right after
		// the key; with a 16-byte decoded key the app key starts at offset 24.
		byte[] bKey = DataConvertUtil.hexStringToBytes(bSecurityKey);
		byte[] timebytes = DataConvertUtil.longToBytes(time);
		byte[] appKeyBytes = DataConvertUtil.shortToBytes(appKey);
		
		byte[] compKey = new byte[bKey.length + timebytes.length
		                				+ appKeyBytes.length];
		System.arraycopy(timebytes, 0, compKey, 0, timebytes.length);
		System.arraycopy(bKey, 0, compKey, 8, bKey.length);
		System.arraycopy(appKeyBytes, 0, compKey, bKey.length + 8,
				appKeyBytes.length);
		byte[] pSKey = CryptUtil.getInstance().encryptToMD5(compKey);
		return pSKey;
	}
	
	
	/**
	 * 生成批量 sync request 对象
	 * @param bSecurityKey
	 * @param context
	 * @param params
	 * @return
	 */
	public static MsgpnCom.BatchSyncRequest generatBatchRequest(String bSecurityKey,Context context ,ArrayList<MsgpnCommon.SyncParam> params){
		MsgpnCom.BatchSyncRequest result = null;
		try{
			short appKey = AccessSyncKey.getAPP_KEY();
			MsgpnCom.BatchSyncRequest.Builder builder = MsgpnCom.BatchSyncRequest.newBuilder();
			long time = System.currentTimeMillis();
			builder.setAppKey(appKey);
			builder.setBSecurityKey(DataConvertUtil.byte2hex(generateSercurityKey(time, appKey, bSecurityKey)));
			builder.setDeviceToken(GetDeviceIDUtil.getDeviceID(context));
			builder.setTime(time);
			builder.setUserId(AccessSyncKey.getUserId());
			// Params are added in list order; params must not be null, and an empty list yields a
			// batch with no params.
			for (int i=0;i<params.size();i++){
				MsgpnCommon.SyncParam sp = params.get(i);
				builder.addSyncParams(sp);
			}
			result = builder.build();
		}  catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * 批量的时候。需要syncparam 所以先将维护好的LocalSyncParams 转换为这个
	 * @return
	 */
	static ArrayList<MsgpnCommon.SyncParam> generateSyncParams(){
		// Reads the stored params from AccessSyncKey on each call, not SyncMessageTask's list.
		return  GeneratRequest.generateSyncParams(AccessSyncKey.getAllSyncParams());
	}
	
	
	/**
	 * 将维护好的LocalSyncParams 转换为这个
	 * 
	 * @param lsps
	 * @return
	 */
	public static ArrayList<MsgpnCommon.SyncParam> generateSyncParams(ArrayList<LocalSyncParam> lsps) {
		ArrayList<MsgpnCommon.SyncParam> sps = null;
		// A null input gives null, not an empty list; otherwise the output keeps the input's order
		// and size.
		if (lsps!=null){
			sps = new ArrayList<MsgpnCommon.SyncParam>(lsps.size());
			for (int i =0;i<lsps.size();i++){
				LocalSyncParam lsp = lsps.get(i);
				MsgpnCommon.SyncParam.Builder builder = MsgpnCommon.SyncParam.newBuilder();
				builder.setCategoryKey(lsp.getCategoryKey());
				builder.setNextByte(lsp.getNextByte());
				builder.setNextNum(lsp.getNextNum());
				builder.setSyncKey(lsp.getSyncKey());
				MsgpnCommon.SyncParam sp = builder.build();
				sps.add(sp);
			}
		}
		return sps;
	}
}
