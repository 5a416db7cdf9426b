package it.zenvetec.qactors;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Term;
import alice.tuprolog.Var;
import it.zenvetec.is.interfaces.IOutputEnvView;
import it.zenvetec.qactors.action.AsynchActionResult;
import it.zenvetec.qactors.akka.QActor;

public class QActorUtils {
	/**
	 * Keyed by name across all contexts; a later actor of the same name replaces the earlier.
	 */
	private static final Map<String, QActor> actors = new ConcurrentHashMap<>();
	/**
	 * Any word starting with a capital or _ counts as a variable, inside quoted text too.
	 */
	private static final Pattern varName = Pattern.compile("\\b[A-Z_]\\w*");

	public static void register(QActor actor) {
		actors.put(actor.getName(), actor);
	}
	public static QActor getQActor(String name) {
		return actors.get(name);
	}
	/** "??G" retracts the first fact matching G, "!?G" only reads it: the bindings, or null when none matches. */
	public static Hashtable<String, String> evalTheGuard(QActor actor, String guard) throws Exception {
		guard = guard.trim();
		// Any guard not starting with ?? loses its first two characters, as !? does.
		String goal = guard.startsWith("??") ? "retract(" + guard.substring(2) + ")" : guard.substring(2);
		return bindings(solveGoal(goal, actor.getPrologEngine()));
	}
	/** The bound variables of a solution, name to value text; null when there is no solution. */
	public static Hashtable<String, String> bindings(SolveInfo sol) throws Exception {
		if (!sol.isSuccess()) return null;
		Hashtable<String, String> vars = new Hashtable<>();
		for (Var v : sol.getBindingVars())
			if (!(v.getTerm() instanceof Var)) vars.put(v.getName(), v.getTerm().toString());
		return vars;
	}
	public static String substituteVars(Hashtable<String, String> vars, String text) {
		if (vars == null) return text;
		// Values are quoted so $ and \ stay literal, and names with no binding stay: {X=2,Y=3}
		// turns updateMap(X,Y,STATE) into updateMap(2,3,STATE).
		return varName.matcher(text).replaceAll(m -> Matcher.quoteReplacement(vars.getOrDefault(m.group(), m.group())));
	}
	public static SolveInfo solveGoal(String goal, Prolog pengine) throws Exception {
		return pengine.solve(goal + ".");
	}
	/** Solves goal, halting it after timeout ms when timeout is above 0; the result is the solution or "failure". */
	public static AsynchActionResult solveGoal(QActor actor, QActorContext ctx, Prolog pengine, String goal,
			String events, IOutputEnvView outEnvView, int timeout) throws Exception {
		AtomicBoolean halted = new AtomicBoolean();
		// Daemon timer, so it never keeps the JVM alive.
		Timer timer = timeout > 0 ? new Timer(true) : null;
		if (timer != null) timer.schedule(new TimerTask() {
			public void run() {
				// Set before halting, so the result reports the interruption.
				halted.set(true);
				pengine.solveHalt();
			}
		}, timeout);
		SolveInfo sol = solveGoal(goal, pengine);
		if (timer != null) timer.cancel();
		// A halted goal also gives failure; goon is true in every case.
		String result = sol.isSuccess() ? sol.getSolution().toString() : "failure";
		if (!sol.isSuccess()) outEnvView.addOutput("failure: " + goal);
		return new AsynchActionResult(halted.get(), true, 0, result);
	}
	/** content with the guard's variables replaced, as a Term. */
	public static Term unifyMsgContent(Prolog pengine, String template, String content, Hashtable<String, String> vars) {
		return Term.createTerm(substituteVars(vars, content));
	}
}
