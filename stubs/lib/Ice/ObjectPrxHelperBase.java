// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the base of every proxy. It addresses a servant in an object adapter of this process by identity and
// facet; calls go through a delegate, collocated (by default) or marshalled, and are all twoway.
package Ice;

import java.util.Collections;
import java.util.Map;

public class ObjectPrxHelperBase implements ObjectPrx {
	/** The context sent when a caller passes null explicitly. */
	protected static final Map<String, String> _emptyContext = Collections.emptyMap();

	private ObjectAdapter _adapter;
	private Identity _identity;
	private String _facet = "";
	private boolean _collocationOptimized = true;

	void __init(ObjectAdapter adapter, Identity identity, String facet, boolean collocationOptimized) {
		_adapter = adapter;
		_identity = identity;
		_facet = facet;
		_collocationOptimized = collocationOptimized;
	}

	/** Makes this proxy address what from addresses. */
	public void __copyFrom(ObjectPrx from) {
		ObjectPrxHelperBase h = (ObjectPrxHelperBase) from;
		__init(h._adapter, h._identity, h._facet, h._collocationOptimized);
	}

	private ObjectPrx __copy(String facet, boolean collocationOptimized) {
		ObjectPrxHelperBase p = new ObjectPrxHelperBase();
		p.__init(_adapter, _identity, facet, collocationOptimized);
		return p;
	}

	public ObjectPrx ice_facet(String facet) {
		// Always gives a new proxy, and a null facet stays null; Ice returns this same proxy when
		// the facet is unchanged and treats null as empty.
		return __copy(facet, _collocationOptimized);
	}

	public ObjectPrx ice_collocationOptimized(boolean b) {
		return __copy(_facet, b);
	}

	public Identity ice_getIdentity() {
		return _identity;
	}

	public ObjectAdapter __adapter() {
		return _adapter;
	}

	public String __facet() {
		return _facet;
	}

	public boolean __collocationOptimized() {
		return _collocationOptimized;
	}

	public boolean ice_isA(String s) {
		return ice_isA(s, null);
	}

	/** Asks the servant; throws ObjectNotExistException or FacetNotExistException when there is none. */
	public boolean ice_isA(String s, Map<String, String> ctx) {
		Current current = new Current();
		current.adapter = _adapter;
		current.id = _identity;
		current.facet = _facet;
		current.operation = "ice_isA";
		current.mode = OperationMode.Normal;
		current.ctx = ctx != null ? ctx : _emptyContext;
		// Calls the servant directly even on a proxy made with ice_collocationOptimized(false);
		// Ice sends ice_isA through the delegate like any other operation.
		return _adapter.__find(_identity, _facet, current.operation).ice_isA(s, current);
	}

	/** Every proxy here is twoway, so an operation with results may always be called. */
	protected void __checkTwowayOnly(String op) {
	}

	protected void __checkAsyncTwowayOnly(String op) {
	}

	/** A new delegate for one call: collocated unless the proxy was made with ice_collocationOptimized(false). */
	protected _ObjectDel __getDelegate(boolean ajax) {
		_ObjectDel del = _collocationOptimized ? __createDelegateD() : __createDelegateM();
		del.__setup(this);
		return del;
	}

	protected _ObjectDelM __createDelegateM() {
		return new _ObjectDelM();
	}

	protected _ObjectDelD __createDelegateD() {
		return new _ObjectDelD();
	}

	/**
	 * Decides whether a failed call is retried. The adapter is in this process, so no connection can be
	 * lost and there is nothing to retry: the failure goes to the caller.
	 */
	protected int __handleException(_ObjectDel delegate, LocalException ex, IntHolder interval, int cnt) {
		throw ex;
	}

	protected void __handleExceptionWrapper(_ObjectDel delegate, IceInternal.LocalExceptionWrapper ex) {
		throw ex.get();
	}

	/** Ends an asynchronous call that has no results: waits for it and rethrows its failure. */
	public void __end(AsyncResult r, String operation) {
		AsyncResult.__check(r, this, operation);
		if (!r.__wait()) {
			try {
				r.__throwUserException();
			} catch (UserException ex) {
				throw new UnknownUserException(ex.ice_name());
			}
		}
		IceInternal.BasicStream is = r.__is();
		is.startReadEncaps();
		is.endReadEncaps();
	}
}
