/*
 * Static logging front end that forwards each message to the Backend, which must be assigned
 * before first use.
 */
package com.lorritia.ringtopia;

public class Log {
	
	public static Backend backend;
	
	public static abstract class Backend {
		public abstract void d(String message);
		public abstract void info(String message);
	}
	
	public static void d(String message) {
		backend.d(message);
	}
	public static void info(String message) {
		backend.info(message);
	}
	
}
