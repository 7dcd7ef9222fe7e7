/*
 * Routes formatted messages to the Android log under one shared, settable tag, and keeps a rolling
 * history of messages at info level and above. Every public level method funnels into log. log
 * formats the message, prints any cause's stack trace, and then decides per level whether to
 * remember the message and whether to hand it to a background reporting thread. Reporting happens
 * only for warnings and errors, and only once a sink is set.
 */
package syvino.log;

import static com.google.common.base.Strings.isNullOrEmpty;

import android.util.Log;

import syvino.collections.BoundedList;
import syvino.common.util.Strings;

/**
 * Basic facade over Android logging. 
 *
 * Provides some utilities for tracking severe errors (WARNs and above).
 */
public final class Logger
{
	public static String tag = "syvino";
	public static void setTag(String newTag)
	{
		// A null or empty newTag leaves the previous tag.
		if (!isNullOrEmpty(newTag))
			Logger.tag = newTag;
	}
	
	/**
	 * Shared across threads, so writes go only through the synchronized remember, because
	 * BoundedList itself does no locking.
	 */
	private static BoundedList<String> recentMessages = new BoundedList<String>();
	private static LogSink sink;
	
	public static void verbose(String message, Object... values)
	{
		Logger.log(Log.VERBOSE, null, message, values);
	}
	
	public static void verbose(Throwable cause, String message, Object... values)
	{
		Logger.log(Log.VERBOSE, cause, message, values);
	}
	
	public static void info(String message, Object... values)
	{
		Logger.log(Log.INFO, null, message, values);
	}
	
	public static void warn(String message, Object... values)
	{
		Logger.log(Log.WARN, null, message, values);
	}
	
	public static void warn(Throwable cause, String message, Object... values)
	{
		Logger.log(Log.WARN, cause, message, values);
	}
	
	public static void error(String message, Object... values)
	{
		Logger.log(Log.ERROR, null, message, values);
	}
	
	public static void error(Throwable cause, String message, Object... values)
	{
		Logger.log(Log.ERROR, cause, message, values);
	}
	
	private static void log(int logType, Throwable cause, String message, Object... values)
	{
		String m = Strings.format(message, values);
		
		// The stack trace goes to standard error as well as being passed with the message to the
		// Android log call below.
		if (cause != null)
			cause.printStackTrace();
		
		switch (logType)
		{
			case Log.VERBOSE:
				Log.v(Logger.tag, m, cause);
				break;
			case Log.DEBUG:
				Log.d(Logger.tag, m, cause);
				break;
			case Log.INFO:
				Logger.remember(m);
				Log.i(Logger.tag, m, cause);
				break;
			case Log.WARN:
				Logger.remember(m);
				Logger.reportAsync(logType, m, cause);
				Log.w(Logger.tag, m, cause);
				break;
			case Log.ERROR:
				Logger.remember(m);
				Logger.reportAsync(logType, m, cause);
				Log.e(Logger.tag, m, cause);
				break;
			// Levels that no case above covers are remembered and logged at error level, but they
			// are not reported.
			default:
				Logger.remember(m);
				Log.e(Logger.tag, m, cause);
				break;
		}
	}
	
	private static void reportAsync(int logType, String message, Throwable cause)
	{
		// only when a sink is set
		if (sink != null)
		{
			// construct runnable delegate
			LogRunnable runnable =
				new LogRunnable(cause, message, logType);
			
			// Each report starts its own thread, so the logging call does not wait for the
			// reporting work.
			new Thread(runnable).start();
		}
	}
	
	private static synchronized void remember(String message)
	{
		Logger.recentMessages.add(message);
	}
}
