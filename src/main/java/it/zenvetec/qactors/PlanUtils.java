package it.zenvetec.qactors;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import it.zenvetec.qactors.action.AsynchActionResult;
import it.zenvetec.qactors.action.IActorAction.ActionExecMode;
import it.zenvetec.qactors.akka.QActor;

/** Runs an actor's plans and waits for its events. */
public class PlanUtils {
	private final QActor actor;

	public PlanUtils(QActor actor) {
		this.actor = actor;
	}
	/** Runs the plan method of that name; the plan goes on with what it returned. */
	public AsynchActionResult switchToPlan(String plan) throws Exception {
		// The plan must be a public no-argument method returning boolean; a missing one throws.
		boolean goon = (Boolean) actor.getClass().getMethod(plan).invoke(actor);
		return new AsynchActionResult(false, goon, 0, plan);
	}
	/** Waits up to timeout ms for the next event whose id is listed; the others are dropped. */
	public AsynchActionResult senseEvents(int timeout, String events, String plans, String alarms,
			String recoveryPlans, ActionExecMode mode) throws Exception {
		List<String> ids = Arrays.asList(events.split(","));
		long end = System.currentTimeMillis() + timeout;
		// A timeout of 0 or less never polls and gives timeout at once.
		for (long left = timeout; left > 0; left = end - System.currentTimeMillis()) {
			// Unlisted events are taken off the queue here and lost.
			QActorMessage ev = actor.eventQueue.poll(left, TimeUnit.MILLISECONDS);
			if (ev != null && ids.contains(ev.id)) {
				actor.setCurrentEvent(ev);
				// At least 1, so a success never reads as a timeout's 0: with 1000 ms and an event
				// after 300 ms, about 700 remain.
				return new AsynchActionResult(false, true, Math.max(1, end - System.currentTimeMillis()), ev.content);
			}
		}
		return new AsynchActionResult(false, false, 0, "timeout");
	}
	public AsynchActionResult repeatPlan(int nPlanIter, int max) {
		// max 0 repeats for ever; with max 3 it goes on for 0, 1 and 2.
		return new AsynchActionResult(false, max == 0 || nPlanIter < max, 0, "");
	}
}
