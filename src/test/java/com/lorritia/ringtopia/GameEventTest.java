/*
 * Checks that events queued from several threads, while another thread keeps dispatching, each run
 * exactly once: none lost and none repeated.
 */
package com.lorritia.ringtopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

public class GameEventTest {

	/** Threads emit while another keeps dispatching, as the loading threads and the render thread do. */
	@Test
	public void eventsEmittedFromSeveralThreadsAreEachDispatchedOnce() throws Exception {
		GameEvent.init();
		final int emitters = 3, each = 20000;
		// One counter slot per event: thread t owns slots t*20000 to t*20000+19999. A slot above 1
		// means a repeat, and 0 means a loss.
		final AtomicIntegerArray runs = new AtomicIntegerArray(emitters * each);
		final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		Thread[] threads = new Thread[emitters];
		for (int t = 0; t < emitters; t++) {
			final int base = t * each;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < each; i++) {
					final int n = base + i;
					GameEvent.runAfter(1, () -> runs.incrementAndGet(n));
				}
			});
			// Errors on the other threads are collected here, since JUnit only sees exceptions
			// thrown on the test thread.
			threads[t].setUncaughtExceptionHandler((th, e) -> errors.add(e));
			threads[t].start();
		}
		Thread dispatcher = new Thread(() -> {
			// Dispatches in a tight loop until every slot has run or 20 s pass, so a lost event
			// fails the counts instead of hanging the test.
			long end = System.currentTimeMillis() + 20000;
			while (!allRun(runs) && System.currentTimeMillis() < end) {
				GameEvent.root.dispatch();
			}
		});
		dispatcher.setUncaughtExceptionHandler((th, e) -> errors.add(e));
		dispatcher.start();
		for (Thread t : threads) {
			t.join();
		}
		// Joining every thread first means the assertions below read final counts.
		dispatcher.join();
		assertTrue(errors.toString(), errors.isEmpty());
		for (int i = 0; i < runs.length(); i++) {
			assertEquals("event " + i, 1, runs.get(i));
		}
	}

	private static boolean allRun(AtomicIntegerArray runs) {
		for (int i = 0; i < runs.length(); i++) {
			if (runs.get(i) == 0) return false;
		}
		return true;
	}
}
