/*
 * Checks framework calls directly on a Console whose theory is loaded and which is registered in a
 * context, but whose thread never starts, so nothing else takes from its queues.
 */
package it.zenvetec.qactors.akka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import alice.tuprolog.Term;
import it.zenvetec.console.Console;
import it.zenvetec.console.Output;
import it.zenvetec.qactors.QActorContext;
import it.zenvetec.qactors.QActorMessage;
import it.zenvetec.qactors.QActorUtils;
import it.zenvetec.qactors.action.AsynchActionResult;
import it.zenvetec.qactors.action.IActorAction;

/** The rules of the actor framework that the console's plans rest on, on a console that is not started. */
public class QActorTest {
	private final Output out = new Output();
	private final QActorContext ctx;
	private final Console console;

	public QActorTest() throws Exception {
		// Port 0 lets the system pick a free port, so these tests take none of ConsoleTest's
		// ports.
		ctx = new QActorContext(0);
		console = new Console("console", ctx, out);
	}
	@After
	public void stop() {
		QActorContext.terminateQActorSystem(console);
	}

	@Test
	public void consumingGuardRetractsAndReadingGuardKeeps() throws Exception {
		console.addRule("cmd(loadmap(a))");
		// The leading space shows that the guard is trimmed. ?? retracts the fact, so the same
		// guard then finds nothing, while !? leaves the fact in place for a second read.
		assertEquals("loadmap(a)", QActorUtils.evalTheGuard(console, " ??cmd(C)").get("C"));
		assertNull(QActorUtils.evalTheGuard(console, " ??cmd(C)"));
		console.addRule("cmd(findpath(a,b))");
		assertNotNull(QActorUtils.evalTheGuard(console, " !?cmd(C)"));
		assertNotNull(QActorUtils.evalTheGuard(console, " !?cmd(C)"));
	}

	@Test
	public void updateVarsIsNullOnNoMatchAndSubstitutesOnMatch() throws Exception {
		Term pattern = Term.createTerm("expdata(position(X,Y),STATE)");
		// end does not unify, so the result is null. On a match, X, Y and STATE are replaced as
		// text in the argument.
		assertNull(console.updateVars(null, pattern, Term.createTerm("end"), "updateMap(X,Y,STATE)"));
		assertEquals("updateMap(2,3,obstacle)", console.updateVars(null, pattern,
				Term.createTerm("expdata(position(2,3),obstacle)"), "updateMap(X,Y,STATE)"));
	}

	@Test
	public void senseEventsDropsEventsNotListedAndTimesOut() throws Exception {
		// Both events are queued before the wait. other is polled and dropped, end matches, and
		// the queue is left empty. The second wait finds no event and times out after 100 ms with
		// goon false.
		ctx.emit(new QActorMessage("other", "event", "robot", "none", "other"));
		ctx.emit(new QActorMessage("end", "event", "robot", "none", "end"));
		AsynchActionResult aar = console.planUtils.senseEvents(1000, "expdata,end", "continue,continue", "", "",
				IActorAction.ActionExecMode.synch);
		assertTrue(aar.getGoon());
		assertEquals("end", console.currentEvent.getEventId());
		assertTrue(console.eventQueue.isEmpty());
		assertFalse(console.planUtils.senseEvents(100, "end", "continue", "", "", IActorAction.ActionExecMode.synch).getGoon());
	}

	@Test
	public void solveGoalGivesFailureAndStopsAtItsTimeout() throws Exception {
		// A timeout of 0 starts no timer. The failure is printed together with the goal.
		AsynchActionResult aar = console.solveGoalReactive("member(x, [a,b])", 0, "", "");
		assertEquals("failure", aar.getResult());
		assertTrue(out.await("failure", 1).contains("member(x, [a,b])"));
		// repeat, fail never ends on its own. The timer halts the engine after 300 ms, which sets
		// interrupted while goon stays true.
		aar = console.solveGoalReactive("repeat, fail", 300, "", "");
		assertTrue(aar.getInterrupted());
		assertTrue(aar.getGoon());
	}
}
