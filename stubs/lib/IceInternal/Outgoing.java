// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// one synchronous marshalled call (used by the generated _DelM): the request is written to a
// BasicStream, its bytes go to the proxy's object adapter, and the reply's bytes come back to be read.
// Its static parts write requests and read replies for OutgoingAsync too.
package IceInternal;

import java.util.Map;

public final class Outgoing {
	private final Ice.ObjectPrxHelperBase _proxy;
	private final BasicStream _os;
	private BasicStream _is;

	/** Writes the request header and opens the encapsulation that the arguments go in. */
	public Outgoing(Ice.ObjectPrxHelperBase proxy, String operation, Ice.OperationMode mode,
			Map<String, String> context) {
		_proxy = proxy;
		_os = __writeRequest(proxy, operation, mode, context);
	}

	public BasicStream os() {
		return _os;
	}

	/** Sends the request; true when the reply holds the results, false when it holds a user exception. */
	public boolean invoke() {
		// The request is dispatched on the caller's thread, with no connection, message header or
		// timeout. Ice sends it over a connection and waits for the reply.
		_is = __send(_proxy, _os.finished());
		return __readReply(_is);
	}

	public BasicStream is() {
		return _is;
	}

	public void throwUserException() throws Ice.UserException {
		__throwUserException(_is);
	}

	/** The request: target identity and facet, operation, mode and context, then the arguments. */
	static BasicStream __writeRequest(Ice.ObjectPrxHelperBase proxy, String operation, Ice.OperationMode mode,
			Map<String, String> context) {
		BasicStream os = new BasicStream(proxy.__adapter().getCommunicator());
		os.writeString(proxy.ice_getIdentity().name);
		os.writeString(proxy.ice_getIdentity().category);
		os.writeString(proxy.__facet());
		os.writeString(operation);
		os.writeByte((byte) mode.ordinal());
		os.writeInt(context == null ? 0 : context.size());
		if (context != null) {
			for (Map.Entry<String, String> e : context.entrySet()) {
				os.writeString(e.getKey());
				os.writeString(e.getValue());
			}
		}
		os.startWriteEncaps();
		return os;
	}

	static BasicStream __send(Ice.ObjectPrxHelperBase proxy, byte[] request) {
		Ice.ObjectAdapter adapter = proxy.__adapter();
		return new BasicStream(adapter.getCommunicator(), Incoming.__dispatch(adapter, request));
	}

	/** Reads the reply status: throws the failure it reports, else tells results (true) from a user exception. */
	public static boolean __readReply(BasicStream is) {
		byte status = is.readByte();
		switch (status) {
		case Incoming.replyOK:
			return true;
		case Incoming.replyUserException:
			return false;
		case Incoming.replyObjectNotExist:
		case Incoming.replyFacetNotExist:
		case Incoming.replyOperationNotExist:
			Ice.Identity id = new Ice.Identity(is.readString(), is.readString());
			String facet = is.readString();
			String operation = is.readString();
			if (status == Incoming.replyObjectNotExist) {
				throw new Ice.ObjectNotExistException(id, facet, operation);
			}
			if (status == Incoming.replyFacetNotExist) {
				throw new Ice.FacetNotExistException(id, facet, operation);
			}
			throw new Ice.OperationNotExistException(id, facet, operation);
		case Incoming.replyUnknownException:
			throw new Ice.UnknownException(is.readString());
		default:
			throw new Ice.MarshalException("unknown reply status " + status);
		}
	}

	/** Rethrows the user exception that a reply carries; only its type name travels. */
	public static void __throwUserException(BasicStream is) throws Ice.UserException {
		is.startReadEncaps();
		final String name = is.readString();
		is.endReadEncaps();
		// Ice unmarshals the real exception type. Because this is an anonymous subclass, a catch
		// of the generated exception type never matches it; only a catch of Ice.UserException or
		// wider does.
		throw new Ice.UserException() {
			public String ice_name() {
				return name;
			}
		};
	}
}
