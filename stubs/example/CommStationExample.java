// Example, not part of the build: the caller's part of the generated DIceCommStation client
// (cn.com.quameren.babel.base.generated) on the Ice stand-in in stubs/lib. From the project root:
//   mvn -B -q compile && java -cp target/classes stubs/example/CommStationExample.java
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.quameren.babel.base.generated.Callback_DIceCommStation_do;
import cn.com.quameren.babel.base.generated.Callback_DIceCommStation_invoke;
import cn.com.quameren.babel.base.generated.Callback_DIceCommStation_touch;
import cn.com.quameren.babel.base.generated.DIceCommStationPrx;
import cn.com.quameren.babel.base.generated.DIceCommStationPrxHelper;
import cn.com.quameren.babel.base.generated._DIceCommStationDisp;

public class CommStationExample {
	/** The servant: do answers the request reversed, invoke in upper case; touch only prints. */
	static class Station extends _DIceCommStationDisp {
		public byte[] _do(byte[] request, Ice.Current current) {
			byte[] reply = new byte[request.length];
			for (int i = 0; i < request.length; i++) {
				reply[i] = request[request.length - 1 - i];
			}
			return reply;
		}

		public byte[] invoke(byte[] request, Ice.Current current) {
			return text(request).toUpperCase().getBytes(StandardCharsets.UTF_8);
		}

		public void touch(byte[] request, Ice.Current current) {
			System.out.println("servant touched: " + text(request));
		}
	}

	static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws InterruptedException {
		Ice.Communicator communicator = Ice.Util.initialize();
		try {
			Ice.ObjectAdapter adapter = communicator.createObjectAdapter("CommStation");
			Ice.ObjectPrx base = adapter.add(new Station(), new Ice.Identity("station", ""));
			DIceCommStationPrx station = DIceCommStationPrxHelper.checkedCast(base);

			// Synchronous, collocated: the servant is called directly.
			System.out.println("do     -> " + text(station._do(bytes("hello"))));
			System.out.println("invoke -> " + text(station.invoke(bytes("hello"))));
			station.touch(bytes("sync"));
			// Synchronous, marshalled through a byte stream to the adapter.
			DIceCommStationPrx marshalled = DIceCommStationPrxHelper.uncheckedCast(base.ice_collocationOptimized(false));
			System.out.println("do (marshalled) -> " + text(marshalled._do(bytes("stream"))));

			// Asynchronous: begin_ returns at once; the callbacks run when the replies are in.
			final CountDownLatch done = new CountDownLatch(3);
			station.begin_do(bytes("async"), new Callback_DIceCommStation_do() {
				public void response(byte[] ret) {
					System.out.println("begin_do callback -> " + text(ret));
					done.countDown();
				}

				public void exception(Ice.LocalException ex) {
					System.out.println("begin_do failed: " + ex);
					done.countDown();
				}
			});
			station.begin_invoke(bytes("async"), new Callback_DIceCommStation_invoke() {
				public void response(byte[] ret) {
					System.out.println("begin_invoke callback -> " + text(ret));
					done.countDown();
				}

				public void exception(Ice.LocalException ex) {
					System.out.println("begin_invoke failed: " + ex);
					done.countDown();
				}
			});
			station.begin_touch(bytes("async"), new Callback_DIceCommStation_touch() {
				public void response() {
					System.out.println("begin_touch callback: done");
					done.countDown();
				}

				public void exception(Ice.LocalException ex) {
					System.out.println("begin_touch failed: " + ex);
					done.countDown();
				}
			});
			done.await(5, TimeUnit.SECONDS);
			// Or begin_ without a callback, and end_ waits for the reply.
			Ice.AsyncResult r = station.begin_invoke(bytes("end"));
			System.out.println("end_invoke -> " + text(station.end_invoke(r)));
		} finally {
			communicator.destroy();
		}
	}
}
