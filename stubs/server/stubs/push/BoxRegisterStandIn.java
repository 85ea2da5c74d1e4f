package stubs.push;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.fakehttp.TcpEndpoint;
import cn.com.quameren.pushserver.fakehttp.codedc.MbsmDecoder;
import cn.com.quameren.pushserver.fakehttp.codedc.MbsmEncoder;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterResponse;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterResponse;
import cn.com.quameren.pushserver.util.CryptUtil;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Server_Security;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import stubs.msgbox.MsgboxStandIn;

/**
 * Stand-in for the message-box register server (the server is not to be had), one request per
 * connection (2-byte length header, MbsmDecoder). A register (0x11) whose manager key checks out
 * registers the user for the app key and gets status 32, the message-box RPC address and the box
 * security key Server_Security derives for the user (0x22); a wrong key gets status 64. An unregister
 * (0x40) signed with that box key removes the user and gets 0x41 with 32, else 64.
 */
public class BoxRegisterStandIn implements TcpEndpoint.Handler {

	/** Registered users by app key. */
	private final Map<Short, List<Long>> users = new HashMap<>();
	private final String boxHost;
	private final int boxPort;

	BoxRegisterStandIn(String boxHost, int boxPort) {
		this.boxHost = boxHost;
		this.boxPort = boxPort;
	}

	/** The users registered for an app key. */
	public synchronized List<Long> users(short appKey) {
		return new ArrayList<>(users.getOrDefault(appKey, new ArrayList<Long>()));
	}

	@Override
	public boolean process(Socket socket) {
		try {
			BaseCommond request = MbsmDecoder.decode(PushStandIns.readFrame(socket.getInputStream(), 2));
			BaseCommond response = request instanceof MsbUserRegisterRequest
					? register((MsbUserRegisterRequest) request)
					: unregister((MsbUserUnRegisterRequest) request);
			socket.getOutputStream().write(MbsmEncoder.encode(response));
			socket.getOutputStream().flush();
		} catch (IOException e) {
			// the connection went before a whole request came (as the endpoint's own wake-up one does)
		} catch (Exception e) {
			PushStandIns.log("box", "bad request: " + e);
		}
		return false;
	}

	private synchronized BaseCommond register(MsbUserRegisterRequest request) throws Exception {
		Server_Security security = Server_Security.getInstance();
		byte[] expected = security.genBoxServerManagerMd5SecurityKey(Server_Security.getBoxServerManagerPwd(),
				request.getTimeByte(), request.getUserIdByte());
		short appKey = request.getAppKeyShort();
		PushStandIns.log("box", "register user " + request.getUserId() + " for app " + appKey);
		if (!Arrays.equals(expected, request.getSecurityKey())) {
			return new MsbUserRegisterResponse((byte) 64);
		}
		List<Long> list = users.computeIfAbsent(appKey, k -> new ArrayList<Long>());
		if (!list.contains(request.getUserId())) {
			list.add(request.getUserId());
		}
		MsgboxStandIn.register(request.getUserId(), appKey);
		return new MsbUserRegisterResponse((byte) 32, boxHost, boxPort,
				security.genBoxServerSecurityKey(request.getUserId()));
	}

	private synchronized BaseCommond unregister(MsbUserUnRegisterRequest request) throws Exception {
		// the client signs with the box key as the hex text it was handed: MD5(time + key + userId)
		byte[] key = Server_Security.getInstance().genBoxServerSecurityKey(request.getUserId()).getBytes("UTF-8");
		byte[] signed = new byte[8 + key.length + 8];
		System.arraycopy(request.getTimeByte(), 0, signed, 0, 8);
		System.arraycopy(key, 0, signed, 8, key.length);
		System.arraycopy(request.getUserIdByte(), 0, signed, 8 + key.length, 8);
		boolean ok = Arrays.equals(CryptUtil.getInstance().encryptToMD5(signed), request.getbSecurityKey());
		short appKey = DataConvertUtil.bytesToShort(request.getAppKey());
		PushStandIns.log("box", "unregister user " + request.getUserId() + " for app " + appKey + (ok ? "" : ": bad key"));
		if (ok && users.containsKey(appKey)) {
			users.get(appKey).remove(request.getUserId());
			MsgboxStandIn.unregister(request.getUserId(), appKey);
		}
		return new MsbUserUnRegisterResponse((byte) (ok ? 32 : 64));
	}
}
