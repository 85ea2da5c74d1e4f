// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a communicator owns the object adapters of this process and the threads that run asynchronous calls.
package Ice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class Communicator {
	private final Map<String, ObjectAdapter> _adapters = new HashMap<String, ObjectAdapter>();
	private final ExecutorService _executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Ice.Communicator");
		t.setDaemon(true);
		return t;
	});

	Communicator() {
	}

	public synchronized ObjectAdapter createObjectAdapter(String name) {
		if (_adapters.containsKey(name)) {
			// A plain LocalException here; Ice throws AlreadyRegisteredException for a second
			// adapter of the same name.
			throw new LocalException("object adapter " + name + " already exists");
		}
		ObjectAdapter adapter = new ObjectAdapter(this, name);
		_adapters.put(name, adapter);
		return adapter;
	}

	/** The adapter named name, or null; used to read a proxy back from a stream. */
	public synchronized ObjectAdapter __findAdapter(String name) {
		return _adapters.get(name);
	}

	/** Runs an asynchronous call's dispatch and callback off the caller's thread. */
	public void __execute(Runnable r) {
		try {
			_executor.execute(r);
		} catch (RejectedExecutionException ex) {
			throw new LocalException("communicator destroyed");
		}
	}

	/** Drops every adapter's servants and stops the threads. */
	public synchronized void destroy() {
		for (ObjectAdapter adapter : _adapters.values()) {
			adapter.__destroy();
		}
		_adapters.clear();
		_executor.shutdown();
	}
}
