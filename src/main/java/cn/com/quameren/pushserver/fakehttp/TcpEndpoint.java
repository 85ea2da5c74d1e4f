package cn.com.quameren.pushserver.fakehttp;

import cn.com.quameren.pushserver.util.Logger;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Blocking TCP server. Acceptor threads take connections and pass each one to a pooled WorkThread,
 * which hands it to the Handler.
 */
public class TcpEndpoint {

	protected InetAddress address;
	protected int maxThreads;
	protected boolean tcpNoDelay = true;
	protected boolean initialized = false;
	protected ServerSocket serverSocket = null;
	protected volatile boolean running = false;
	protected int curThreadsBusy = 0;
	protected int curThreads = 0;
	protected WorkerStack workers = null;
	protected int threadPriority = Thread.NORM_PRIORITY;
	protected int acceptorThreadCount = 0;
	protected int port = 6161; // listen port
	protected int backlog = 100;
	protected boolean daemon = false;
	protected String name = "TP";
	protected int soTimeout = 2000;
	protected int soLinger = 100;
	protected int unlockTimeout = 250;
	protected Handler handler = null;

	public int getSoLinger() {
		return soLinger;
	}

	public void setSoLinger(int soLinger) {
		this.soLinger = soLinger;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public int getUnlockTimeout() {
		return unlockTimeout;
	}

	public void setUnlockTimeout(int unlockTimeout) {
		this.unlockTimeout = unlockTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * Name of the endpoint, used as prefix of the acceptor thread names.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getName
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set daemon
	 */
	public void setDaemon(boolean b) {
		daemon = b;
	}

	/**
	 * Get daemon
	 */
	public boolean getDaemon() {
		return daemon;
	}

	public InetAddress getAddress() {
		return address;
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	/**
	 * Set the backlog.
	 */
	public void setBacklog(int backlog) {
		if (backlog > 0)
			this.backlog = backlog;
	}

	/**
	 * @return the backlog for this endpoint
	 */
	public int getBacklog() {
		return backlog;
	}

	/**
	 * @return the port used for this socket endpoint
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Set the port for this socket endpoint.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Acceptor thread count.
	 */
	public void setAcceptorThreadCount(int acceptorThreadCount) {
		this.acceptorThreadCount = acceptorThreadCount;
	}

	/**
	 * Return the acceptor thread count.
	 */
	public int getAcceptorThreadCount() {
		return acceptorThreadCount;
	}

	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	/**
	 * The server socket is bound only once, and a later call keeps the existing socket. An
	 * acceptorThreadCount of zero or less becomes 1.
	 */
	public void init() throws Exception {
		// setup the server socket
		if (acceptorThreadCount <= 0) {
			acceptorThreadCount = 1;
		}

		if (serverSocket == null) {
			try {
				if (address == null)
					serverSocket = new ServerSocket(port, backlog);
				else
					serverSocket = new ServerSocket(port, backlog, address);
			} catch (BindException orig) {
				throw orig;
			}
		}
		initialized = true;
	}

	/**
	 * Calls init() if needed. A second call while running starts nothing. The worker stack is
	 * sized from maxThreads (empty, growing as needed, when it is negative), so maxThreads must be
	 * set before this call.
	 */
	public void start() throws Exception {
		if (!initialized)
			init();
		if (!running) {
			running = true;
			workers = new WorkerStack(Math.max(maxThreads, 0));
			for (int i = 0; i < acceptorThreadCount; i++) {
				Thread acceptorThread = new Thread(new Acceptor(), getName() + "-Acceptor-" + i);
				acceptorThread.setPriority(threadPriority);
				acceptorThread.setDaemon(daemon);
				acceptorThread.start();
			}
		}
	}

	/**
	 * Stop the endpoint and close the server socket.
	 */
	public void destroy() throws Exception {
		if (running) {
			stop();
		}
		if (serverSocket != null) {
			try {
				if (null != serverSocket) {
					serverSocket.close();
				}
			} catch (Exception e) {
			}
			serverSocket = null;
		}
		initialized = false;
	}

	/**
	 * Clearing running first lets acceptors leave their loop. The dummy connection then wakes any
	 * acceptor that is blocked in accept().
	 */
	public void stop() {
		if (running) {
			running = false;
			unlockAccept();
		}
	}

	/**
	 * Opens and closes one connection to the endpoint's own port so a thread blocked in accept()
	 * returns and sees running is false. With no bound address it connects to localhost. Linger 0
	 * makes close send a reset instead of waiting. Failures are only printed.
	 */
	protected void unlockAccept() {
		// Unlock the server socket accept
		Socket s = null;
		try {
			// setup the socket address
			InetSocketAddress saddr;
			if (address == null) {
				saddr = new InetSocketAddress("localhost", port);
			} else {
				saddr = new InetSocketAddress(address, port);
			}
			s = new Socket();
			// set the socket level read timeout
			s.setSoTimeout(soTimeout);
			// disable the socket lingers
			s.setSoLinger(true, 0);
			// attempt the connection
			s.connect(saddr, unlockTimeout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Configure socket.
	 */
	protected boolean setSocketOptions(Socket socket) {
		// Returns false if any option throws. A negative soLinger leaves linger at the platform
		// default, and soTimeout of zero or less sets no read timeout.
		try {
			// Set socket options: timeout, linger, etc
			if (soLinger >= 0) {
				socket.setSoLinger(true, soLinger);
			}
			if (tcpNoDelay) {
				socket.setTcpNoDelay(tcpNoDelay);
			}
			if (soTimeout > 0) {
				socket.setSoTimeout(soTimeout);
			}

		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Process given socket.
	 */
	protected boolean processSocket(Socket socket) {
		// Blocks until a worker is free. Returns false only if the handoff throws, and the
		// acceptor then closes the socket.
		boolean ret = false;
		try {
			WorkThread worker = getWorkerThread();
			worker.assign(socket);
			ret = true;
		} catch (Throwable t) {
			t.printStackTrace();
			ret = false;
		}
		return ret;
	}

	protected void recycleWorkerThread(WorkThread workerThread) {
		// notify wakes one acceptor waiting in getWorkerThread. If the stack is full, push drops
		// this worker and lowers curThreads instead.
		synchronized (workers) {
			workers.push(workerThread);
			curThreadsBusy--;
			workers.notify();
		}
	}

	protected WorkThread newWorkerThread() {
		WorkThread workerThread = new WorkThread();
		workerThread.start();
		curThreads++;
		return workerThread;
	}

	/**
	 * Create (or allocate) and return an available worker thread, if possible.
	 * If the maximum allowed threads have already been created and are in use,
	 * return <code>null</code> instead.
	 */
	protected WorkThread createWorkerThread() {
		synchronized (workers) {
			WorkThread thread = null;
			// Idle workers are reused before new ones are made. A negative maxThreads means no
			// cap, and a maxThreads of zero never creates one.
			if (workers.size() > 0) {
				curThreadsBusy++;
				thread = workers.pop();
			} else if ((maxThreads > 0) && (curThreads < maxThreads)) {
				curThreadsBusy++;
				thread = newWorkerThread();
			} else {
				if (maxThreads < 0) {
					curThreadsBusy++;
					thread = newWorkerThread();
				}
			}
			return thread;
		}
	}

	protected WorkThread getWorkerThread() {
		// Allocate a new worker thread
		synchronized (workers) {
			while (true) {
				WorkThread workerThread = createWorkerThread();
				if (workerThread != null) {
					return workerThread;
				}
				// All threads are busy
				try {
					// wait releases the workers lock so recycleWorkerThread can push and notify.
					// Interrupts are swallowed and the loop tries again.
					workers.wait();
				} catch (InterruptedException e) {
					// Ignore
				}
			}
		}
	}

	// --------------------------------------------------- Acceptor Inner Class
	protected class Acceptor implements Runnable {
		public void run() {
			// An IOException after stop() comes from the unlock connection, so it is not logged.
			// Any other throwable is printed and the loop keeps accepting.
			while (running) {
				try {
					Socket s = null;
					try {
						s = serverSocket.accept();
						setSocketOptions(s);
						if (!processSocket(s)) {
							try {
								s.close();
							} catch (IOException iox) {
							}
						}
					} catch (IOException x) {
						if (running)
							Logger.e(x, false);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	protected class WorkThread extends Thread {

		private Socket socket;

		protected boolean available = false;

		/**
		 * One-slot handoff. Blocks while the previous socket has not yet been taken, then stores
		 * the new one and wakes the worker.
		 */
		synchronized void assign(Socket t) {
			// Wait for the Processor to get the previous Socket
			while (available) {
				try {
					wait();
				} catch (InterruptedException e) {

				}
			}

			socket = t;
			available = true;
			notifyAll();
		}

		/**
		 * Worker side of the handoff. Clearing available and notifying lets a pending assign
		 * continue.
		 */
		private synchronized Socket await() {
			// Wait for the Connector to provide a new Socket
			while (!available) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}

			// Notify the Connector that we have received this Socket
			Socket s = socket;
			available = false;
			notifyAll();

			return (s);
		}

		@Override
		public void run() {
			// Workers never exit. A worker goes back to the pool only after the handler returns or
			// throws.
			while (true) {
				// Wait for the next socket to be assigned
				Socket socket = await();
				if (socket != null) {
					// handler must be set before the first connection. If options fail, or the
					// handler throws or returns false, the socket is closed here; if it returns
					// true, the handler owns the socket.
					boolean kept = false;
					try {
						kept = setSocketOptions(socket) && handler.process(socket);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					if (!kept) {
						try {
							socket.close();
						} catch (IOException iox) {
						}
					}
					recycleWorkerThread(this);
				}
			}
		}

		public void setTask(Socket s) {
			this.socket = s;
		}

		@Override
		public void start() {
			super.start();
		}
	}

	/**
	 * LIFO of idle workers, with capacity maxThreads, or no limit when maxThreads is negative. It
	 * is not synchronized itself; callers hold its monitor.
	 */
	public class WorkerStack {

		protected WorkThread[] workers = null;
		protected int end = 0;

		public WorkerStack(int size) {
			workers = new WorkThread[size];
		}

		public void push(WorkThread worker) {
			if (maxThreads < 0 && end == workers.length) {
				resize(end + 1);
			}
			if (end < workers.length) {
				workers[end++] = worker;
			} else {
				// stack is full, the worker is not kept
				curThreads--;
			}
		}

		public WorkThread pop() {
			// Returns null when empty.
			return end > 0 ? workers[--end] : null;
		}

		public WorkThread peek() {
			return workers[end];
		}

		public boolean isEmpty() {
			return end == 0;
		}

		public int size() {
			return end;
		}

		/**
		 * Keeps the first min(old, new) slots.
		 */
		public void resize(int newSize) {
			WorkThread[] newWorkers = new WorkThread[newSize];
			int len = workers.length;
			if (newSize < len) {
				len = newSize;
			}
			System.arraycopy(workers, 0, newWorkers, 0, len);
			workers = newWorkers;
		}

	}

	public interface Handler {

		/**
		 * Processes a socket accepted by {@link TcpEndpoint}.
		 * 
		 * @param socket
		 * @return false if the socket should be closed by the endpoint
		 */
		public boolean process(Socket socket);
	}

}
