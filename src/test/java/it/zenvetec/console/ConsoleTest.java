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

	/** The map printed last before the n-th line that contains text. */
	private String mapBefore(String text, int n) throws Exception {
		out.await(text, n);
		String map = "";
		synchronized (out) {
			for (String line : out.lines) {
				if (line.contains(text) && --n == 0) break;
				if (line.matches("[.X?*\n]+")) map = line;
			}
		}
		return map;
	}
	private long count(String map, char symbol) {
		return map.chars().filter(c -> c == symbol).count();
	}
	private static final String ROOM = "......\n..X...\n..X.X.\n..X...";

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

	@Test
	public void loadMapReadsTheFileAndKeepsTheMapWhenItCannot() throws Exception {
		type("loadmap('stubs/room.txt')");
		assertEquals(ROOM, mapBefore("MAP LOADED", 1));
		type("loadmap('stubs/none.txt')");
		assertTrue(out.await("MAP LOADED", 2).contains("none.txt"));
		type("findpath(position(0,0),position(1,0))");
		assertEquals("**....\n..X...\n..X.X.\n..X...", mapBefore("PATH FOUND", 1));
	}

	@Test
	public void findPathGoesRoundTheWallOrFailsStoringNoPath() throws Exception {
		type("loadmap('stubs/room.txt')");
		type("findpath(position(0,3),position(5,3))");
		String map = mapBefore("PATH FOUND", 1);
		assertEquals(12, count(map, '*'));
		assertEquals(map.replace('*', '.'), ROOM);
		assertEquals('*', map.charAt(7 * 3 + 5));
		type("findpath(position(0,0),position(9,9))");
		assertTrue(out.await("PATH FOUND", 2).contains("failure: searchBestPath(position(0,0),position(9,9))"));
		assertEquals(ROOM, mapBefore("PATH FOUND", 2));
		type("navigate(robot)");
		out.await("findpath first", 1);
	}

	@Test
	public void clearPathFreesThePathCells() throws Exception {
		type("loadmap('stubs/room.txt')");
		type("clearpath");
		out.await("path cleared", 1);
		type("findpath(position(0,0),position(5,0))");
		type("clearpath");
		assertEquals(ROOM, mapBefore("path cleared", 2));
	}

	@Test
	public void clearMakesEveryCellUnknown() throws Exception {
		type("loadmap('stubs/room.txt')");
		type("clear");
		assertEquals(ROOM.replaceAll("[.X]", "?"), mapBefore("map cleared", 1));
	}
}
