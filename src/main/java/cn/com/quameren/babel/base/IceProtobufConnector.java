package cn.com.quameren.babel.base;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 底层Protobuff连接器
 * 每次调用建立一次连接进行Protobuff信息传输
 *
 */
public class IceProtobufConnector {

	private String hostname;
	private int port;
	private volatile static IceProtobufConnector connector;

	private IceProtobufConnector(String hostname, int port) throws Exception {
		this.hostname = hostname;
		this.port = port;
	}
	
	/**
	 * The first call creates the connector; later calls get the same instance while their host and
	 * port are its own, and a new one for another host or port.
	 */
	public static IceProtobufConnector getIceProtobufConnector(String ip, int port) throws Exception{
		if( connector == null || !connector.hostname.equals(ip) || connector.port != port ){
			synchronized(IceProtobufConnector.class){
				if( connector == null || !connector.hostname.equals(ip) || connector.port != port ){
					connector =  new IceProtobufConnector(ip,port);
				}
			}
		}
		return connector;
	}

	public byte[] invoke(byte[] req) throws Exception {
		Socket socket = null;
		try {
			socket = new Socket(hostname,port);
			socket.setTcpNoDelay(true);
			
			int socketTimeOutTime = 2000;
			// A read waiting longer than 2000 ms makes readSocket throw SocketTimeoutException.
			socket.setSoTimeout(socketTimeOutTime);
			socket.setSoLinger(true, 100);		

			OutputStream out = socket.getOutputStream();
			out.write(req);
			out.flush();
			// Closing the output side marks the end of the request; the reply is then read until
			// the server closes the stream.
			socket.shutdownOutput();
			byte[] resByte = NetOprUtil.readSocket(socket);
			socket.close();
			return resByte;
		} catch (UnknownHostException e) { 
			System.err.println("babel工具找不到ip为"+hostname+"的服务结点，请确认服务是否启动......");
			throw e;
		} catch (Exception e) { 
			System.err.println("babel工具与ip为"+hostname+"的服务结点链接时发生错误,请检查客户端ip,port是否正确，服务端服务是否启动......");
			throw e;
		} finally{
			if(socket!=null){
				try{
					socket.close();
				}catch(IOException e){
					
				}
			}
		}
	}
}
