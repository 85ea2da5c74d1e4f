/*
 * Runs SyncMessageTask against MsgboxStandIn over a socket. Each test fills the box for USER and
 * APP, hands the task a box route through setMessageBoxRouter, and reads the listener's deliveries
 * from a blocking queue. setUp stores a device id, starts and registers the box, and loads the
 * sync keys before init. tearDown stops the task and the box and clears the single instance, so no
 * key or route carries over between tests. Sync keys are read back with
 * getLocalSyncParamByCategory.
 */
package cn.com.quameren.sync.getmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.quameren.babel.base.IcerpcCom;
import cn.com.quameren.babel.msgpn.protocol.MessageBase;
import cn.com.quameren.babel.msgpn.protocol.MessageExt;
import cn.com.quameren.babel.msgpn.protocol.MsgpnCom;
import cn.com.quameren.pushserver.util.Server_Security;
import cn.com.quameren.sync.ReceiveSyncMessageListener;
import cn.com.quameren.sync.util.AccessSyncKey;

import com.client.obd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.msgbox.MsgboxStandIn;

/**
 * The sync library against the message-box stand-in over the real RPC channel: the batch sync that
 * the box route starts, the single sync a notify starts, and the ack codes the library hands on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncMessageTaskTest {
	/**
	 * A fixed port for MsgboxStandIn; two tests also open PORT + 1 as a second box server.
	 */
	private static final int PORT = 8462;
	private static final long USER = 1001;
	private static final short APP = 1;

	/** One delivery to the listener. */
	private static final class Got {
		final int ackCode;
		final short category;
		final SyncMessage msg;

		Got(int ackCode, short category, SyncMessage msg) {
			this.ackCode = ackCode;
			this.category = category;
			this.msg = msg;
		}
	}

	/**
	 * Deliveries in arrival order. A null poll after the last expected one shows that nothing more
	 * was sent.
	 */
	private final LinkedBlockingQueue<Got> got = new LinkedBlockingQueue<>();
	/**
	 * The ack message argument is dropped; only the code, the category and the message are kept.
	 */
	private final ReceiveSyncMessageListener listener = (ackMsg, ackCode, category, msg) -> got.add(new Got(ackCode, category, msg));
	private SyncMessageTask task;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("push_server", 0).edit().putString("device_id", "0123456789ABCDEF0123456789ABCDEF").commit();
		MsgboxStandIn.start(PORT);
		MsgboxStandIn.register(USER, APP);
		// Loads the per-category sync parameters for USER from the app_message resource, after the
		// user is registered with the box.
		AccessSyncKey.init(app, USER, app.getResources().getXml(R.xml.app_message));
		task = SyncMessageTask.getInstance();
		task.init(app);
	}

	@After
	public void tearDown() throws Exception {
		task.stopAllExecute();
		MsgboxStandIn.stop();
		// the next test starts from a new task, as a new process would
		java.lang.reflect.Field single = SyncMessageTask.class.getDeclaredField("mSyncMessage");
		single.setAccessible(true);
		single.set(null, null);
	}

	/**
	 * The right key for USER; the tests that pass a different key get ack code 0x40.
	 */
	private static String boxKey() throws Exception {
		return Server_Security.getInstance().genBoxServerSecurityKey(USER);
	}

	/**
	 * Parses one item as a MessageBase.Message, then its extension bytes as a TextExtension, and
	 * returns that body, which is the JSON text given to MsgboxStandIn.add.
	 */
	private static String body(byte[] item) throws Exception {
		MessageBase.Message m = MessageBase.Message.parseFrom(item);
		return MessageExt.TextExtension.parseFrom(m.getMessageExtension().toByteArray()).getBody();
	}

	private Got next() throws InterruptedException {
		// Fails with a message after 5 s instead of handing a null to the caller.
		Got g = got.poll(5, TimeUnit.SECONDS);
		assertTrue("nothing reached the listener", g != null);
		return g;
	}

	/** The sync key of a category once the handler has stored it (it does so after delivering). */
	private long syncKeyOf(int category, long expected) throws InterruptedException {
		// Returns the last value read even after the 5 s run out, so the caller's assertEquals
		// shows what was stored.
		long end = System.currentTimeMillis() + 5000;
		while (task.getLocalSyncParamByCategory((short) category).getSyncKey() != expected && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return task.getLocalSyncParamByCategory((short) category).getSyncKey();
	}

	/** Waits up to 5 s for the condition. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Returns without failing when 5 s pass; the caller's own assert then reports the failure.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	private List<String> bodies(Got g) throws Exception {
		List<String> out = new ArrayList<>();
		// getMessageContents holds one serialized message per synced item, in delivery order.
		for (byte[] item : g.msg.getMessageContents()) {
			out.add(body(item));
		}
		return out;
	}

	@Test
	public void boxRouteStartsBatchSyncThatPagesUntilNothingIsPending() throws Exception {
		// Three category-1 messages, more than one reply carries here, so category 1 needs a
		// second page.
		for (int i = 1; i <= 3; i++) {
			MsgboxStandIn.add(USER, APP, (short) 1, "{\"illegalDriveCount\":" + i + "}");
		}
		MsgboxStandIn.add(USER, APP, (short) 5, "{\"code\":\"P0300\",\"desc\":\"misfire\"}");

		// Only the route is set; no sync is asked for, yet the batch sync starts.
		task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT, listener);

		// The expected order is the first two category-1 items, then category 5, then the third
		// category-1 item. So one reply holds at most two items, and the batch comes back to
		// category 1 for what is still pending.
		Got first = next();
		assertEquals(0x20, first.ackCode);
		assertEquals(1, first.category);
		assertEquals(List.of("{\"illegalDriveCount\":1}", "{\"illegalDriveCount\":2}"), bodies(first));
		Got diag = next();
		assertEquals(5, diag.category);
		assertEquals(List.of("{\"code\":\"P0300\",\"desc\":\"misfire\"}"), bodies(diag));
		Got rest = next();
		assertEquals(1, rest.category);
		assertEquals(List.of("{\"illegalDriveCount\":3}"), bodies(rest));

		// One key step per message, so three category-1 messages bring the key to 3. nextNum -1
		// and nextByte 0 mark a category with nothing left; nextByte is awaited like the key
		// because it may be stored after the last delivery.
		assertEquals(3, syncKeyOf(1, 3));
		assertEquals(-1, task.getLocalSyncParamByCategory((short) 1).getNextNum());
		await(() -> task.getLocalSyncParamByCategory((short) 1).getNextByte() == 0);
		assertEquals(0, task.getLocalSyncParamByCategory((short) 1).getNextByte());
		assertNull(got.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void notifySyncsOnlyItsCategoryAndMovesTheSyncKeyOn() throws Exception {
		MsgboxStandIn.add(USER, APP, (short) 1, "{\"illegalDriveCount\":1}");
		task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT, listener);
		// The route's batch takes the category-1 message; the later messages are added afterwards,
		// so only startSingleSync can bring them.
		assertEquals(1, next().category);

		MsgboxStandIn.add(USER, APP, (short) 4, "{\"content\":\"A\",\"type\":\"moveAlarm\"}");
		MsgboxStandIn.add(USER, APP, (short) 3, "{\"type\":\"insure\",\"reservationTime\":\"9:00\"}");
		// Asks for category 3 alone; the category-4 message stays in the box.
		task.startSingleSync((short) 3, listener);
		Got first = next();
		assertEquals(3, first.category);
		assertEquals(List.of("{\"type\":\"insure\",\"reservationTime\":\"9:00\"}"), bodies(first));

		MsgboxStandIn.add(USER, APP, (short) 3, "{\"type\":\"other\",\"reservationTime\":\"10:00\"}");
		task.startSingleSync((short) 3, listener);
		Got second = next();
		assertEquals(List.of("{\"type\":\"other\",\"reservationTime\":\"10:00\"}"), bodies(second));
		// Two category-3 messages synced gives key 2; category 4 was never synced, so its key
		// stays 0.
		assertEquals(2, syncKeyOf(3, 2));
		assertEquals(0, task.getLocalSyncParamByCategory((short) 4).getSyncKey());
		assertNull(got.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void replyThatStallsAfterItsHeadIsAFailedCallAndKeepsTheSyncKey() throws Exception {
		MsgboxStandIn.add(USER, APP, (short) 3, "{\"type\":\"insure\",\"reservationTime\":\"9:00\"}");
		task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT, listener);
		// The route's batch takes the one category-3 message and moves its key to 1.
		assertEquals(3, next().category);
		assertEquals(1, syncKeyOf(3, 1));

		// the route now names a box server that sends the head of its reply (the ack code) and stalls
		LinkedBlockingQueue<Long> asked = new LinkedBlockingQueue<>();
		try (ServerSocket stalling = new ServerSocket(PORT + 1, 50, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				Socket held = null;
				while (true) {
					// each reply stalls until the client calls again or the server closes
					try (Socket previous = held) {
						held = stalling.accept();
						// Reads the RPC request from the stream and records the sync key of the
						// SingleSyncRequest inside it.
						IcerpcCom.IceRpcRequest rpc = IcerpcCom.IceRpcRequest.parseFrom(held.getInputStream());
						asked.add(MsgpnCom.SingleSyncRequest.parseFrom(rpc.getRequestBytes()).getSyncKey());
						// Only an ack code is written, with no items, and the socket is left open.
						held.getOutputStream().write(MsgpnCom.SingleSyncResponse.newBuilder().setAckCode(0x20).build().toByteArray());
					} catch (IOException e) {
						// Closing the ServerSocket at the end of the test makes accept throw,
						// which ends this thread.
						return;
					}
				}
			}).start();
			task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT + 1, listener);
			task.startSingleSync((short) 3, listener);
			// The first call carries key 1, the key the earlier delivery stored.
			assertEquals(Long.valueOf(1), asked.poll(10, TimeUnit.SECONDS));
			// the next sync asks from the same sync key, not from one that the cut reply reset
			task.startSingleSync((short) 3, listener);
			// Key 1 again: the stalled reply counted as a failed call and neither moved nor reset
			// the key.
			assertEquals(Long.valueOf(1), asked.poll(10, TimeUnit.SECONDS));
		}
	}

	@Test
	public void wrongBoxKeyFailsAuthUntilTheRouteComesAgain() throws Exception {
		MsgboxStandIn.add(USER, APP, (short) 2, "{\"content\":\"oil\",\"type\":\"maintain\"}");
		// A key other than the one boxKey() derives for USER.
		task.setMessageBoxRouter("0BADBEEF", "127.0.0.1", PORT, listener);
		task.startSingleSync((short) 2, listener);
		Got denied = got.poll(10, TimeUnit.SECONDS);
		// The refusal reaches the listener as 0x40, with the category that was asked for and no
		// message.
		assertEquals(0x40, denied.ackCode);
		assertEquals(2, denied.category);
		assertNull(denied.msg);

		// the batch that failed is retried with the key of the route fetched again
		task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT, listener);
		// This delivery comes with no new startSingleSync call: setting the route again retries
		// the refused batch.
		Got synced = got.poll(10, TimeUnit.SECONDS);
		assertEquals(0x20, synced.ackCode);
		assertEquals(List.of("{\"content\":\"oil\",\"type\":\"maintain\"}"), bodies(synced));
	}

	@Test
	public void routeFetchedAgainWithAnotherServerTakesTheRefusedBatchThere() throws Exception {
		// Threads alive before the test, so the final count of GetMessageExecutor threads sees
		// only new ones; exactly one means the retry did not start a second executor thread.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		task.setMessageBoxRouter("0BADBEEF", "127.0.0.1", PORT, listener);
		// Waits until the box at PORT has taken at least one call with the wrong key.
		await(() -> MsgboxStandIn.calls() > 0);
		// the box has moved, and the route fetched again names its new port
		MsgboxStandIn.start(PORT + 1);
		MsgboxStandIn.register(USER, APP);
		MsgboxStandIn.add(USER, APP, (short) 5, "{\"code\":\"P0300\",\"desc\":\"misfire\"}");
		task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT + 1, listener);
		Got synced = got.poll(10, TimeUnit.SECONDS);
		assertEquals(5, synced.category);
		assertEquals(List.of("{\"code\":\"P0300\",\"desc\":\"misfire\"}"), bodies(synced));
		// the batch and its retry ran on one thread
		assertEquals(1, Thread.getAllStackTraces().entrySet().stream().filter(t -> !before.contains(t.getKey())
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().endsWith("$GetMessageExecutor"))).count());
	}

	@Test
	public void userNotRegisteredWithTheBoxReachesTheListener() throws Exception {
		// The user is removed from the box before the route is set, so the first sync call is
		// refused with 0x45 and no message.
		MsgboxStandIn.unregister(USER, APP);
		task.setMessageBoxRouter(boxKey(), "127.0.0.1", PORT, listener);
		Got error = next();
		assertEquals(0x45, error.ackCode);
		assertNull(error.msg);
	}
}
