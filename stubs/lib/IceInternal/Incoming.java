// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// the object adapter's side of a marshalled call: it reads the request from its bytes, finds the
// servant, lets the servant's __dispatch read the arguments from is() and write the results to os(),
// and returns the reply's bytes: a status byte, then the results or what went wrong.
package IceInternal;

import java.util.HashMap;
import java.util.Map;

public final class Incoming {
	public static final byte replyOK = 0;
	public static final byte replyUserException = 1;
	public static final byte replyObjectNotExist = 2;
	public static final byte replyFacetNotExist = 3;
	public static final byte replyOperationNotExist = 4;
	/**
	 * In the Ice protocol 5 is the status for an unknown local exception, and 6 and 7 are for
	 * unknown user and unknown exceptions. This stub uses one status for every unknown failure.
	 */
	public static final byte replyUnknownException = 5;

	private final BasicStream _is;
	private final BasicStream _os;

	private Incoming(BasicStream is, BasicStream os) {
		_is = is;
		_os = os;
	}

	/** The arguments, in their encapsulation. */
	public BasicStream is() {
		return _is;
	}

	/** Where the results go; the encapsulation around them is opened and closed here. */
	public BasicStream os() {
		return _os;
	}

	public static byte[] __dispatch(Ice.ObjectAdapter adapter, byte[] request) {
		Ice.Communicator communicator = adapter.getCommunicator();
		BasicStream is = new BasicStream(communicator, request);
		Ice.Current current = new Ice.Current();
		current.adapter = adapter;
		String name = is.readString();
		current.id = new Ice.Identity(name, is.readString());
		current.facet = is.readString();
		current.operation = is.readString();
		current.mode = Ice.OperationMode.values()[is.readByte()];
		Map<String, String> ctx = new HashMap<String, String>();
		for (int n = is.readInt(); n > 0; n--) {
			String key = is.readString();
			ctx.put(key, is.readString());
		}
		current.ctx = ctx;
		BasicStream os = new BasicStream(communicator);
		try {
			Ice.Object servant = adapter.__find(current.id, current.facet, current.operation);
			os.writeByte(replyOK);
			os.startWriteEncaps();
			servant.__dispatch(new Incoming(is, os), current);
			os.endWriteEncaps();
		} catch (Throwable ex) {
			os = new BasicStream(communicator);
			if (ex instanceof Ice.RequestFailedException) {
				os.writeByte(ex instanceof Ice.ObjectNotExistException ? replyObjectNotExist
						: ex instanceof Ice.FacetNotExistException ? replyFacetNotExist : replyOperationNotExist);
				os.writeString(current.id.name);
				os.writeString(current.id.category);
				os.writeString(current.facet);
				os.writeString(current.operation);
			} else if (ex instanceof Ice.UserException) {
				os.writeByte(replyUserException);
				os.startWriteEncaps();
				// Ice marshals the exception's type ids and data members, but only the type name
				// is written here.
				os.writeString(((Ice.UserException) ex).ice_name());
				os.endWriteEncaps();
			} else if (ex instanceof Error) {
				throw (Error) ex;
			} else {
				os.writeByte(replyUnknownException);
				os.writeString(ex.toString());
			}
		}
		return os.finished();
	}
}
