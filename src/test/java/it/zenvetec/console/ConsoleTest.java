package it.zenvetec.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import it.zenvetec.qactors.QActorContext;
import it.zenvetec.qactors.QActorMessage;
import it.zenvetec.qactors.QActorUtils;

public class ConsoleTest {
	private final Output out = new Output();
	private QActorContext ctx;
	private Console console;

	@Before
	public void start() throws Exception {
		ctx = new QActorContext(0);
		console = new Console("console", ctx, out);
		console.start();
		out.await("WAIT COMMAND", 1);
	}
	@After
	public void stop() {
		QActorContext.terminateQActorSystem(console);
	}
	private void type(String command) {
		ctx.emit(new QActorMessage("local_gui_command", "event", "gui", "none", "local_gui_command(" + command + ")"));
	}

	@Test
	public void startsAndIgnoresUnknownCommandsKeepingTheNewestFirst() throws Exception {
		String started = out.await("console(starts)", 1);
		assertFalse(started, started.contains("failure"));
		type("hello(1)");
		type("hello(2)");
		String shown = out.await("WAIT COMMAND", 3);
		assertTrue(shown.contains("local_gui_command(hello(2))"));
		assertFalse(shown, shown.contains("WARNING"));
		assertEquals("2", QActorUtils.evalTheGuard(console,
				"!?msg(local_gui_command,\"event\",S,none,local_gui_command(hello(N)),M)").get("N"));
	}
}
