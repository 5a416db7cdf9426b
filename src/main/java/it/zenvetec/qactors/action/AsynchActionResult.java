package it.zenvetec.qactors.action;

/** The outcome of a goal or a wait: interrupted, whether the plan goes on, the time left and the result. */
public class AsynchActionResult {
	private final boolean interrupted, goon;
	/**
	 * 0 from timeouts, plans and goals; at least 1 for a sensed event.
	 */
	private final long timeRemained;
	private final String result;

	public AsynchActionResult(boolean interrupted, boolean goon, long timeRemained, String result) {
		this.interrupted = interrupted;
		this.goon = goon;
		this.timeRemained = timeRemained;
		this.result = result;
	}
	public boolean getInterrupted() { return interrupted; }
	public boolean getGoon() { return goon; }
	public long getTimeRemained() { return timeRemained; }
	public String getResult() { return result; }
}
