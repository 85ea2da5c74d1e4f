// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// an object adapter holds servants by identity and hands out proxies to them; the calls reach the
// servants through the proxies' delegates and IceInternal.Incoming.
package Ice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObjectAdapter {
	private final Communicator _communicator;
	private final String _name;
	private final Map<Identity, Ice.Object> _servants = new ConcurrentHashMap<Identity, Ice.Object>();

	ObjectAdapter(Communicator communicator, String name) {
		_communicator = communicator;
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public Communicator getCommunicator() {
		return _communicator;
	}

	/** Holds servant under id and returns a proxy to it. */
	public ObjectPrx add(Ice.Object servant, Identity id) {
		// A taken identity gives a plain LocalException here, where Ice throws
		// AlreadyRegisteredException; an empty identity name is accepted here, which Ice refuses
		// with IllegalIdentityException.
		if (_servants.putIfAbsent(id, servant) != null) {
			throw new LocalException("a servant is already registered under " + id);
		}
		return createProxy(id);
	}

	/** A proxy to whatever this adapter holds under id. */
	public ObjectPrx createProxy(Identity id) {
		ObjectPrxHelperBase proxy = new ObjectPrxHelperBase();
		proxy.__init(this, id, "", true);
		return proxy;
	}

	/** The servant under id; servants are held for the default facet only. */
	public Ice.Object __find(Identity id, String facet, String operation) {
		Ice.Object servant = _servants.get(id);
		if (servant == null) {
			throw new ObjectNotExistException(id, facet, operation);
		}
		if (facet != null && facet.length() > 0) {
			throw new FacetNotExistException(id, facet, operation);
		}
		return servant;
	}

	void __destroy() {
		_servants.clear();
	}
}
