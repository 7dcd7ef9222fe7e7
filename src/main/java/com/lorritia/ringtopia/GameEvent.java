/*
 * Provides pooled event objects and a process-wide event bus rooted at the static RootEmitter. The
 * static emit and emitAfter overloads take an event from the pool, fill in type and one payload
 * field, and pass it to root. An undelayed event sent on the game thread is delivered at once; any
 * other event joins a time-ordered queue that RootEmitter.dispatch() drains. Delivery goes to
 * Emitter listeners in order until one consumes the event, and the event then returns to the pool.
 * init must run on the game thread before any emit, because root starts null and init records the
 * calling thread.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.utils.Pool;

public class GameEvent {

	public static RootEmitter	root;

	public boolean				bval;
	public int					ival;
	public float				fval;
	public Object				oval;
	public int					type;

	public static void emit(int type) {
		GameEvent ev = obtain();
		ev.type = type;
		root.emit(ev);
	}

	public static void emitAfter(int type, long after) {
		GameEvent ev = obtain();
		ev.type = type;
		root.emitAfter(ev, after);
	}

	public static void emit(int type, Object oval) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.oval = oval;
		root.emit(ev);
	}

	public static void emitAfter(int type, Object oval, long after) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.oval = oval;
		root.emitAfter(ev, after);
	}

	public static void emit(int type, int ival) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.ival = ival;
		root.emit(ev);
	}

	public static void emitAfter(int type, int ival, long after) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.ival = ival;
		root.emitAfter(ev, after);
	}

	public static void emit(int type, float fval) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.fval = fval;
		root.emit(ev);
	}

	public static void emitAfter(int type, float fval, long after) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.fval = fval;
		root.emitAfter(ev, after);
	}

	public static void emit(int type, boolean bval) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.bval = bval;
		root.emit(ev);
	}

	public static void emitAfter(int type, boolean bval, long after) {
		GameEvent ev = obtain();
		ev.type = type;
		ev.bval = bval;
		root.emitAfter(ev, after);
	}

	/**
	 * Type 0 is reserved: an event of this type whose oval is a Runnable is run by Emitter.onEvent
	 * and never offered to listeners.
	 */
	public static final int	RUN	= 0;

	public static void runAfter(long delay, Runnable run) {
		emitAfter(RUN, run, delay);
	}

	private GameEvent() {
	}

	private static final Pool<GameEvent>	pool	= new Pool<GameEvent>(20) {
														@Override
														protected GameEvent newObject() {
															return new GameEvent();
														}
													};

	public static GameEvent obtain() {
		GameEvent r;
		synchronized (pool) {
			r = pool.obtain();
		}
		if (r == null) {
			r = new GameEvent();
		}
		return r;
	}

	/**
	 * Only type is reset; the payload fields keep their last values, so listeners should read only
	 * the field set by the overload that emitted the event.
	 */
	public void dispose() {
		this.type = 0;
		synchronized (pool) {
			pool.free(this);
		}
	}

	public static void init() {
		root = new RootEmitter();
	}

	public static class RootEmitter extends Emitter {

		private static final Pool<Dispatch>	queue		= new Pool<Dispatch>(20) {
															@Override
															protected Dispatch newObject() {
																return new Dispatch();
															}
														};

		private Dispatch					queueHead, queueTail;
		/**
		 * Recorded when init constructs the emitter; emit compares against it to choose immediate
		 * delivery or queuing.
		 */
		private Thread						gameThread	= Thread.currentThread();

		RootEmitter() {
		}

		public void emit(GameEvent ev) {
			if (Thread.currentThread() == gameThread) {
				// quick dispatch on same thread
				dispatch(ev);
			} else {
				// queue for later dispatch
				queueForDispatch(ev, 0);
			}
		}

		/**
		 * A zero delay goes through emit and is immediate on the game thread; any other delay is
		 * queued, even on the game thread.
		 */
		public void emitAfter(GameEvent ev, long after) {
			if (after == 0) {
				emit(ev);
			} else {
				queueForDispatch(ev, after);
			}
		}

		/**
		 * Keeps the list sorted by due time, and an entry whose time equals existing entries goes
		 * after them. Queuing due times 10, 5 and then 10 gives 5, 10, 10, with the first 10 ahead
		 * of the second.
		 */
		public synchronized void queueForDispatch(GameEvent ev, long after) {
			Dispatch disp = queue.obtain();
			disp.ev = ev;
			disp.when = System.currentTimeMillis() + after;

			if (queueHead == null) {
				// queue is empty
				queueTail = queueHead = disp;
				disp.next = null;
			} else if (disp.when < queueHead.when) {
				// queue head
				disp.next = queueHead;
				queueHead = disp;
			} else {
				// search in queue
				Dispatch curr = queueHead;
				for (; curr.next != null && disp.when >= curr.next.when; curr = curr.next)
					;
				if (curr.next == null) {
					// add to tail
					curr.next = disp;
					disp.next = null;
					queueTail = disp;
				} else {
					// insert before curr.next
					disp.next = curr.next;
					curr.next = disp;
				}
			}
		}

		/**
		 * Delivers each queued event due by the time read on entry. The lock is released before
		 * each delivery so listeners can queue new events without blocking on this emitter.
		 */
		public void dispatch() {
			long now = System.currentTimeMillis();
			// process delayed events
			while (true) {
				GameEvent ev;
				synchronized (this) {
					if (queueHead == null || queueHead.when > now) {
						break;
					}
					Dispatch disp = queueHead;
					ev = disp.ev;
					queueHead = disp.next;
					queue.free(disp);
				}
				dispatch(ev);
			}
		}

		public void dispatch(GameEvent ev) {
			onEvent(ev);
			ev.dispose();
		}

		private static class Dispatch {
			public GameEvent	ev;
			public Dispatch		next;
			public long			when;
		}

	}

	public interface Listener {
		boolean onEvent(GameEvent ev);
	}

	public static class Emitter implements Listener {

		// dispatch to list of listeners
		private Listener[]	listeners		= new Listener[5];
		private int			listenerCount	= 0;

		@Override
		public boolean onEvent(GameEvent ev) {
			if (ev.type == RUN && ev.oval instanceof Runnable) {
				((Runnable)ev.oval).run();
				return true;
			}
			for (int i = 0; i < listenerCount; i++) {
				if (listeners[i].onEvent(ev)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * The array grows five slots at a time, and the same listener may be added more than once.
		 */
		public void addListener(Listener lst) {
			if (listenerCount >= listeners.length) {
				// grow
				Listener[] newListeners = new Listener[listeners.length + 5];
				for (int i = 0; i < listenerCount; i++) {
					newListeners[i] = listeners[i];
				}
				listeners = newListeners;
			}
			listeners[listenerCount++] = lst;
		}

		/**
		 * Removes only the first matching entry and shifts later ones down, so delivery order is
		 * kept.
		 */
		public void removeListener(Listener lst) {
			for (int i = 0; i < listenerCount; i++) {
				if (listeners[i] == lst) {
					for (int j = i + 1; j < listenerCount; j++, i++) {
						listeners[i] = listeners[j];
					}
					listenerCount--;
					break;
				}
			}
		}

	}

}
