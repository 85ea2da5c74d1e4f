/*
 * Starts a TcpEndpoint on the loopback address and a system-chosen port, with a handler that
 * either writes 'k' or throws. ask then opens one short-lived client socket per question. The
 * tests check that a handler failure closes its connection without using up the only worker, and
 * that a negative thread limit still serves clients. tearDown destroys the endpoint after every
 * test.
 */
package cn.com.quameren.pushserver.fakehttp;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/**
 * The generic server the push stand-ins are built on: its worker pool, capped or not, while the
 * handler answers or fails.
 */
public class TcpEndpointTest {
	private static final int WAIT = 10000;

	private final TcpEndpoint endpoint = new TcpEndpoint();

	/** Starts the endpoint on a free port; the handler answers "ok" and fails on a client that sends "!". */
	private void start(int maxThreads) throws Exception {
		endpoint.setAddress(InetAddress.getLoopbackAddress());
		// Port 0 lets the system pick a free port. After start, the bound port is read back from
		// serverSocket, so ask connects to the right port.
		endpoint.setPort(0);
		endpoint.setMaxThreads(maxThreads);
		// Daemon workers keep leftover threads from stopping the test JVM from exiting.
		endpoint.setDaemon(true);
		endpoint.setHandler(socket -> {
			try {
				if (socket.getInputStream().read() == '!') {
					throw new IllegalStateException("handler fails");
				}
				socket.getOutputStream().write('k');
			} catch (IOException e) {
				// the client went
			}
			return false;
		});
		endpoint.start();
		endpoint.setPort(endpoint.serverSocket.getLocalPort());
	}

	/** What the endpoint answers to one byte: 'k', or -1 when it closes the connection. */
	private int ask(char c) throws Exception {
		try (Socket client = new Socket(endpoint.getAddress(), endpoint.getPort())) {
			// Stops a broken endpoint from blocking the read forever; after WAIT ms the read
			// throws instead.
			client.setSoTimeout(WAIT);
			client.getOutputStream().write(c);
			return client.getInputStream().read();
		}
	}

	@After
	public void tearDown() throws Exception {
		endpoint.destroy();
	}

	@Test
	public void aFailingHandlerClosesItsConnectionAndFreesItsWorker() throws Exception {
		start(1);
		// With only one worker, the second ask gets 'k' only if the failing handler closed its
		// socket (the client reads -1) and freed that worker.
		assertEquals(-1, ask('!'));
		assertEquals('k', ask('?'));
	}

	@Test
	public void aNegativeMaxThreadsServesWithoutCap() throws Exception {
		// Two asks in a row both get answers, as they must when there is no cap on workers.
		start(-1);
		assertEquals('k', ask('?'));
		assertEquals('k', ask('?'));
	}
}
