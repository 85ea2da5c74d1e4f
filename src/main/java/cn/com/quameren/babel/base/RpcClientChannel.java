/*
 * Sends protobuf service calls over the connector by wrapping them in an IcerpcCom.IceRpcRequest
 * that carries the service name, the method name and the serialized request, then parses the
 * returned bytes with the caller's response prototype. callMethod and callBlockingMethod follow
 * the same path and differ only in whether the result goes to a callback or is returned. The
 * channel and its sender are static, so all callers share one channel, and each
 * getRpcClientChannel call points the sender at the host and port it was given.
 */
package cn.com.quameren.babel.base;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcChannel;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

/**
   * 进行Google Protobuff远程调用客户端封装类
   *
   */
public class RpcClientChannel implements RpcChannel, BlockingRpcChannel {
	/**
	 * Static and shared by every channel; it comes from the connector singleton, so its host is
	 * the one given last to getRpcClientChannel.
	 */
	private volatile static IceProtobufConnector messageSender;
	/**
	 * The single shared channel, created by the first getRpcClientChannel call.
	 */
	private volatile static RpcClientChannel channel;

	private RpcClientChannel(String hostname, int port) throws Exception {
		messageSender = IceProtobufConnector.getIceProtobufConnector(hostname,
				port);
	}
	
	/**
	 * Only the first call creates the channel; later calls return it, sending to their host and
	 * port from then on.
	 */
	public static RpcClientChannel getRpcClientChannel(String hostname, int port) throws Exception{
		// Double-checked creation: the volatile field lets the unlocked check see a fully built
		// channel, and the second check under the lock stops two threads from both constructing
		// one.
		if( channel == null ){
			synchronized(RpcClientChannel.class){
				if( channel == null ){
					channel = new RpcClientChannel(hostname,port);
				}
			}
		}
		// This runs on every call, outside the lock, so the latest host and port apply to all
		// holders of the channel for calls that start afterwards.
		messageSender = IceProtobufConnector.getIceProtobufConnector(hostname, port);
		return channel;
	}	

	@Override
	public void callMethod(Descriptors.MethodDescriptor method, RpcController controller,
			Message request, Message responsePrototype,
			RpcCallback<Message> done) {

		try {
			// getName gives the service's short name, not its package-qualified full name; with
			// the method name, it is all the envelope uses to name the target.
			String serviceName = (method.getService()).getName();
			String methodName = method.getName();

			IcerpcCom.IceRpcRequest.Builder req = IcerpcCom.IceRpcRequest
					.newBuilder();

			req.setMethodIdentifier(methodName);
			req.setServiceIdentifier(serviceName);
			req.setRequestBytes(request.toByteString());
			// Blocks until the server closes its side of the socket or the connector's 2000 ms
			// read timeout fires.
			byte[] resp = messageSender.invoke(req.build().toByteArray());
			Message responseMsg = responsePrototype.newBuilderForType()
					.mergeFrom(resp).build();
			// done runs on the calling thread and only after a successful parse; on any failure it
			// is not called and an exception is thrown instead.
			done.run(responseMsg);
		} catch (Exception e) {
			// Every failure, whether a network error or bad response bytes, reaches the caller as
			// an unchecked exception rather than through the callback or the controller.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Controller for client calls: it records the reason given to setFailed until reset clears it,
	 * while the cancellation queries are for the server side and throw.
	 */
	public static class ClientRpcController implements RpcController {

		@Override
		public String errorText() {
			return this.reason;
		}

		@Override
		public boolean failed() {
			return this.failed;
		}

		@Override
		public boolean isCanceled() {
			throw new IllegalStateException("Serverside use only.");
		}

		@Override
		public void notifyOnCancel(RpcCallback<Object> callback) {
			throw new IllegalStateException("Serverside use only.");
		}

		@Override
		public void reset() {
			// Returns the controller to the state of a fresh one, keeping only the stored channel.
			this.reason = null;
			this.failed = false;
			this.correlationId = 0;
			this.onOobResponseFunction = null;
			this.onOobResponsePrototype = null;
		}

		@Override
		public void setFailed(String reason) {
			this.reason = reason;
			this.failed = true;
		}

		@Override
		public void startCancel() {
		}

		/**
		 * @return the correlationId
		 */
		public int getCorrelationId() {
			return correlationId;
		}

		/**
		 * @param correlationId
		 *            the correlationId to set
		 */
		public void setCorrelationId(int correlationId) {
			this.correlationId = correlationId;
		}

		public ClientRpcController(RpcClientChannel rpcClient) {
			this.rpcClient = rpcClient;
		}

		private String reason;
		private boolean failed;
		private RpcCallback<Message> onOobResponseFunction;
		private Message onOobResponsePrototype;
		private int correlationId;
		private RpcClientChannel rpcClient;

		public void setOobResponseCallback(Message responsePrototype,
				RpcCallback<? extends Message> onMessage) {
			// Unchecked cast: the callback is stored as taking Message, so it must accept any
			// message built from the given prototype.
			this.onOobResponseFunction = (RpcCallback<Message>) onMessage;
			this.onOobResponsePrototype = responsePrototype;
		}
	}

	public ClientRpcController newRpcController() {
		return new ClientRpcController(this);
	}

	@Override
	public Message callBlockingMethod(Descriptors.MethodDescriptor method,
			RpcController controller, Message request, Message responsePrototype)
			throws ServiceException {
		try {
			String serviceName = (method.getService()).getName();
			String methodName = method.getName();

			IcerpcCom.IceRpcRequest.Builder req = IcerpcCom.IceRpcRequest
					.newBuilder();

			req.setMethodIdentifier(methodName);
			req.setServiceIdentifier(serviceName);
			req.setRequestBytes(request.toByteString());
			byte[] resp = messageSender.invoke(req.build().toByteArray());
			try {
				return responsePrototype.newBuilderForType().mergeFrom(resp)
						.build();
			} catch (InvalidProtocolBufferException e) {
				// A parse error is rethrown here and then wrapped by the outer catch, so callers
				// get RuntimeException rather than ServiceException for every failure.
				throw e;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
