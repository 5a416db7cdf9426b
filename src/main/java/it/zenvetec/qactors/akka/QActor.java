package it.zenvetec.qactors.akka;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import alice.tuprolog.Prolog;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.lib.OOLibrary;
import it.zenvetec.is.interfaces.IOutputEnvView;
import it.zenvetec.qactors.PlanUtils;
import it.zenvetec.qactors.QActorContext;
import it.zenvetec.qactors.QActorMessage;
import it.zenvetec.qactors.QActorUtils;
import it.zenvetec.qactors.action.AsynchActionResult;
import it.zenvetec.qactors.action.IMsgQueue;

/**
 * An actor: a thread with its own Prolog engine, where it is registered as the object actor, and
 * queues for the dispatches sent to it and the events emitted in its context.
 */
public abstract class QActor extends Thread implements IMsgQueue {
	/**
	 * Unbounded; filled by context and link threads, drained by the actor.
	 */
	public final LinkedBlockingQueue<QActorMessage> msgQueue = new LinkedBlockingQueue<>();
	public final LinkedBlockingQueue<QActorMessage> eventQueue = new LinkedBlockingQueue<>();
	protected Prolog pengine;
	protected IOutputEnvView outEnvView;
	protected QActorContext myCtx;
	protected PlanUtils planUtils;
	protected String curPlanInExec;
	protected String temporaryStr;
	protected Hashtable<String, String> guardVars;
	protected QActorMessage currentEvent, currentMessage;
	protected IMsgQueue mysupport;

	public QActor(String actorId, QActorContext myCtx, String worldTheoryPath, IOutputEnvView outEnvView,
			String defaultPlan) throws Exception {
		super(actorId);
		this.myCtx = myCtx;
		this.outEnvView = outEnvView;
		curPlanInExec = defaultPlan;
		planUtils = new PlanUtils(this);
		// Theories reach this object through the engine as actor, so public methods like Console's
		// are callable from Prolog.
		pengine = new Prolog();
		pengine.addWarningListener(e -> println(e.getMsg()));
		((OOLibrary) pengine.getLibrary("alice.tuprolog.lib.OOLibrary")).register(new Struct("actor"), this);
		File theory = new File(worldTheoryPath).getAbsoluteFile();
		// Relative paths in the theory resolve against the theory's own folder.
		pengine.setCurrentDirectory(theory.getParent());
		try (FileInputStream in = new FileInputStream(theory)) {
			pengine.addTheory(new Theory(in));
		}
		// Registered only after the theory loads: a failing theory throws first, leaving the actor
		// unreachable.
		QActorUtils.register(this);
		myCtx.addActor(this);
	}

	protected abstract void doJob() throws Exception;

	@Override
	public void run() {
		try {
			doJob();
		} catch (Exception e) {
			// Any failure of the plans ends the thread, shown in the view.
			println(getName() + " ends: " + e);
		}
	}
	public Prolog getPrologEngine() { return pengine; }
	public QActorContext getQActorContext() { return myCtx; }
	public void setCurrentEvent(QActorMessage ev) { currentEvent = ev; }

	@Override
	public QActorMessage getMsgFromQueue() {
		try {
			return msgQueue.take();
		} catch (InterruptedException e) {
			return null;
		}
	}
	protected AsynchActionResult solveGoalReactive(String goal, int timeout, String events, String plans) throws Exception {
		return QActorUtils.solveGoal(this, myCtx, pengine, goal, events, outEnvView, timeout);
	}
	/** Shows s in the view, without its enclosing double quotes. */
	public void println(String s) {
		// Strips one quote at each end: "WAIT COMMAND" shows as WAIT COMMAND.
		outEnvView.addOutput(s.replaceAll("^\"|\"$", ""));
	}
	protected void addRule(String fact) throws Exception {
		// assertz appends, so facts added here come after the older ones.
		QActorUtils.solveGoal("assertz(" + fact + ")", pengine);
	}
	protected void printCurrentEvent(boolean verbose) {
		println("event " + currentEvent);
	}
	/** Stores the current event as a msg/6 fact in front of the older ones; lastOnly drops the older ones of its id. */
	protected void memoCurrentEvent(boolean lastOnly) throws Exception {
		if (lastOnly) QActorUtils.solveGoal("retractall(msg(" + currentEvent.getEventId() + ",_,_,_,_,_))", pengine);
		// asserta puts the newest first, so a !?msg(...) guard reads the latest event.
		QActorUtils.solveGoal("asserta(" + currentEvent + ")", pengine);
	}
	/** null when pattern does not unify with msg, else parg with the pattern's variables replaced by their values. */
	protected String updateVars(Term template, Term pattern, Term msg, String parg) throws Exception {
		// match tests unification without binding; the = solve then yields the bindings.
		if (!pengine.match(pattern, msg)) return null;
		return QActorUtils.substituteVars(QActorUtils.bindings(pengine.solve(new Struct("=", pattern, msg))), parg);
	}
	protected void sendMsg(String msgId, String dest, String msgType, String content) {
		myCtx.send(new QActorMessage(msgId, msgType, getName(), dest, content));
	}
	protected void emit(String evId, String content) {
		myCtx.emit(new QActorMessage(evId, "event", getName(), "none", content));
	}
}
