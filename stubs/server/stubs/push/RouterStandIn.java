package stubs.push;

import cn.com.quameren.pushserver.fakehttp.TcpEndpoint;
import cn.com.quameren.pushserver.fakehttp.codedc.PsmDecoder;
import cn.com.quameren.pushserver.fakehttp.codedc.PsmEncoder;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterRequest;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterResponse;
import cn.com.quameren.pushserver.util.Server_Security;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for the push router (the server is not to be had): answers a route request (0x11, 4-byte
 * length header, PsmDecoder) whose manager key checks out with the push server's address and the push
 * security key Server_Security derives for the device token (0x22, status 32); a wrong key gets
 * status 64. One request per connection.
 */
public class RouterStandIn implements TcpEndpoint.Handler {

	private final String pushHost;
	private final int pushPort;

	RouterStandIn(String pushHost, int pushPort) {
		this.pushHost = pushHost;
		this.pushPort = pushPort;
	}

	@Override
	public boolean process(Socket socket) {
		try {
			PsAddressRouterRequest request = (PsAddressRouterRequest) PsmDecoder.decode(
					PushStandIns.readFrame(socket.getInputStream(), 4));
			Server_Security security = Server_Security.getInstance();
			byte[] expected = security.genPushServerManagerMd5SecurityKey(Server_Security.getPushServerManagerPwd(),
					request.getTime(), request.getDeviceToken());
			PsAddressRouterResponse response;
			if (Arrays.equals(expected, request.getSecurityKey())) {
				response = new PsAddressRouterResponse((byte) 32, pushHost, pushPort,
						security.genPushServerSecurityKey(request.getDeviceToken()));
			} else {
				response = new PsAddressRouterResponse((byte) 64);
			}
			PushStandIns.log("router", "route for " + request.getDeviceTokenHex() + " -> status " + response.getStatus());
			socket.getOutputStream().write(PsmEncoder.encode(response));
			socket.getOutputStream().flush();
		} catch (IOException e) {
			// the connection went before a whole request came (as the endpoint's own wake-up one does)
		} catch (Exception e) {
			PushStandIns.log("router", "bad request: " + e);
		}
		return false;
	}
}
