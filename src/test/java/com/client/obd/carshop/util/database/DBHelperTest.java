/*
 * Eight pool threads meet at a barrier, then call DBHelper.getHelperInstance at once with the
 * Robolectric application, and the test counts the distinct objects they got back.
 */
package com.client.obd.carshop.util.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The dashboard's week query (QueryBeanTask, a background thread) and the main thread's listener
 * registration ask for the shared helper at the same moment: both must get the one helper.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void threadsAskingAtOnceShareOneHelper() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int threads = 8;
		// The barrier's parties equal the pool's threads, so all eight callers can wait together;
		// with fewer threads than parties, await would block forever.
		CyclicBarrier together = new CyclicBarrier(threads);
		ExecutorService pool = Executors.newFixedThreadPool(threads);
		List<Future<DBHelper>> asked = new ArrayList<>();
		Callable<DBHelper> ask = () -> {
			together.await();
			return DBHelper.getHelperInstance(app);
		};
		for (int i = 0; i < threads; i++) {
			asked.add(pool.submit(ask));
		}
		// Counts by reference, so a second helper is caught even if equals would call the two
		// equal.
		Set<DBHelper> helpers = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Future<DBHelper> f : asked) {
			// get rethrows a failed call or a broken barrier as ExecutionException, which fails
			// the test.
			helpers.add(f.get());
		}
		pool.shutdown();
		assertEquals(1, helpers.size());
	}
}
