/*
 * Carries a log event's cause, message and level into a Runnable that Logger starts on a new
 * thread when reporting warnings and errors.
 */
package syvino.log;

final class LogRunnable implements Runnable {
	
	private Throwable cause;
	private String message;
	private int logType;
	
	LogRunnable(Throwable cause, String message, int logType) {
		this.cause = cause;
		this.message = message;
		this.logType = logType;
	}

	@Override
	public final void run()
	{
		try {
			if (this.cause == null)
			{
				new Exception(this.message);
			}
		} catch (Exception e) {
		}
	}
}
