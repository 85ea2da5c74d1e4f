/*
 * Tests DIceCommStationPrxHelper's proxies against servants in an in-process Ice adapter. Station
 * records the last request array and operation name it received, and each test calls through a
 * proxy and then checks both the reply and what the servant saw. setUp builds a fresh
 * communicator, adapter and servant for every test, and tearDown destroys the communicator, so no
 * servant or recorded state carries over between tests. The tests cover collocated and marshalled
 * synchronous calls, asynchronous begin_/end_ calls with callbacks, and a proxy that points at a
 * servant of another type.
 */
package cn.com.quameren.babel.base.generated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Calls through the generated proxy to servants in an adapter of the Ice stand-in (stubs/lib).
 */
public class DIceCommStationPrxHelperTest {
	/** Answers do with the request reversed and invoke with it doubled; remembers what it got. */
	static class Station extends _DIceCommStationDisp {
		byte[] lastRequest;
		String lastOperation;

		/**
		 * Servant side of the operation named "do". It reverses the request, so {1,2,3} becomes
		 * {3,2,1}.
		 */
		public byte[] _do(byte[] request, Ice.Current current) {
			lastRequest = request;
			lastOperation = current.operation;
			byte[] reply = new byte[request.length];
			for (int i = 0; i < request.length; i++) {
				reply[i] = request[request.length - 1 - i];
			}
			return reply;
		}

		public byte[] invoke(byte[] request, Ice.Current current) {
			lastRequest = request;
			lastOperation = current.operation;
			// The reply is twice the request's length, with the request copied into both halves,
			// so {7} becomes {7,7}.
			byte[] reply = new byte[request.length * 2];
			System.arraycopy(request, 0, reply, 0, request.length);
			System.arraycopy(request, 0, reply, request.length, request.length);
			return reply;
		}

		/**
		 * Returns nothing; it only records the call, so the test can see that touch arrived.
		 */
		public void touch(byte[] request, Ice.Current current) {
			lastRequest = request;
			lastOperation = current.operation;
		}
	}

	private Ice.Communicator communicator;
	private Ice.ObjectAdapter adapter;
	private Station station;
	private Ice.ObjectPrx base;

	@Before
	public void setUp() {
		communicator = Ice.Util.initialize();
		adapter = communicator.createObjectAdapter("test");
		station = new Station();
		// The returned proxy points at identity "station" in this same communicator, which is what
		// makes collocated calls possible.
		base = adapter.add(station, new Ice.Identity("station", ""));
	}

	@After
	public void tearDown() {
		communicator.destroy();
	}

	@Test
	public void synchronousCollocatedCallsHandTheServantTheCallersArray() {
		// checkedCast asks the object for its type first; Station implements the interface, so a
		// typed proxy comes back.
		DIceCommStationPrx prx = DIceCommStationPrxHelper.checkedCast(base);
		byte[] request = { 1, 2, 3 };

		assertArrayEquals(new byte[] { 3, 2, 1 }, prx._do(request));
		// assertSame shows the collocated call passed the caller's own array to the servant, with
		// no copy made.
		assertSame(request, station.lastRequest);
		assertEquals("do", station.lastOperation);
		assertArrayEquals(new byte[] { 1, 2, 3, 1, 2, 3 }, prx.invoke(request));
		prx.touch(new byte[] { 9 });
		assertEquals("touch", station.lastOperation);
	}

	@Test
	public void synchronousMarshalledCallsGoThroughTheStream() {
		// With collocation optimization off the call is marshalled, so the servant gets an equal
		// but separate array. uncheckedCast skips the type check entirely.
		DIceCommStationPrx prx = DIceCommStationPrxHelper.uncheckedCast(base.ice_collocationOptimized(false));
		byte[] request = { 1, 2, 3 };

		assertArrayEquals(new byte[] { 3, 2, 1 }, prx._do(request));
		assertNotSame(request, station.lastRequest);
		assertArrayEquals(request, station.lastRequest);
		assertEquals("do", station.lastOperation);
	}

	@Test
	public void asynchronousCallsCompleteThroughTheCallback() throws Exception {
		DIceCommStationPrx prx = DIceCommStationPrxHelper.checkedCast(base);
		final byte[][] got = new byte[1][];
		// Count 2: one for the do reply and one for the touch reply. The do exception path also
		// counts down, so a failure ends the wait and then fails the array check.
		final CountDownLatch done = new CountDownLatch(2);

		prx.begin_do(new byte[] { 4, 5 }, new Callback_DIceCommStation_do() {
			public void response(byte[] ret) {
				got[0] = ret;
				done.countDown();
			}

			public void exception(Ice.LocalException ex) {
				done.countDown();
			}
		});
		prx.begin_touch(new byte[] { 6 }, new Callback_DIceCommStation_touch() {
			public void response() {
				done.countDown();
			}

			public void exception(Ice.LocalException ex) {
			}
		});
		// await gives up after 5 s and returns false, which fails the test instead of letting it
		// hang.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertArrayEquals(new byte[] { 5, 4 }, got[0]);
		// begin_invoke without a callback returns a handle; end_invoke blocks until the reply
		// arrives and returns it.
		assertArrayEquals(new byte[] { 7, 7 }, prx.end_invoke(prx.begin_invoke(new byte[] { 7 })));
	}

	/** Not a DIceCommStation: only the Ice::Object type. */
	static class Other extends Ice.ObjectImpl {
	}

	@Test
	public void servantOfAnotherTypeIsRefused() throws Exception {
		Ice.ObjectPrx other = adapter.add(new Other(), new Ice.Identity("other", ""));
		// checkedCast returns null because Other does not pass the DIceCommStation type check.
		assertNull(DIceCommStationPrxHelper.checkedCast(other));

		// uncheckedCast does not check, so the call reaches the servant and fails there with
		// OperationNotExistException naming the operation and the identity.
		DIceCommStationPrx collocated = DIceCommStationPrxHelper.uncheckedCast(other);
		try {
			collocated._do(new byte[] { 1 });
			fail("do on another type");
		} catch (Ice.OperationNotExistException ex) {
			assertEquals("do", ex.operation);
			assertEquals("other", ex.id.name);
		}
		final Ice.LocalException[] failed = new Ice.LocalException[1];
		final CountDownLatch done = new CountDownLatch(1);
		// An asynchronous failure reaches the callback's exception method; begin_invoke itself
		// does not throw.
		collocated.begin_invoke(new byte[] { 1 }, new Callback_DIceCommStation_invoke() {
			public void response(byte[] ret) {
				done.countDown();
			}

			public void exception(Ice.LocalException ex) {
				failed[0] = ex;
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(failed[0] instanceof Ice.OperationNotExistException);
		assertEquals("invoke", ((Ice.OperationNotExistException) failed[0]).operation);
	}
}
