package syvino.log;

/**
 * Interface for objects that can receive log events from Logger.
 */
public interface LogSink {
	
}
