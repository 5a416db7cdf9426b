/*
 * Drives a running console end to end. Each test starts a new context and Console on a new port,
 * types commands by emitting the local_gui_command event that the window emits, and reads results
 * from the lines the console prints into an Output. Tests that need the robot open a socket that
 * registers as robot. The context then forwards dispatches to that socket, and the events the
 * socket sends reach the console.
 */
package it.zenvetec.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import it.zenvetec.qactors.QActorContext;
import it.zenvetec.qactors.QActorMessage;
import it.zenvetec.qactors.QActorUtils;

public class ConsoleTest {
	/**
	 * This is incremented in start, so each test binds its own port; Robot reads it to connect to
	 * the current context.
	 */
	private static int port = 18070;
	private final Output out = new Output();
	private QActorContext ctx;
	private Console console;
	private Robot robot;

	@Before
	public void start() throws Exception {
		ctx = new QActorContext(++port);
		console = new Console("console", ctx, out);
		console.start();
		// No test types anything until the console has printed WAIT COMMAND once.
		out.await("WAIT COMMAND", 1);
	}
	@After
	public void stop() throws Exception {
		// Ends the console thread and closes the context's server socket and links; the test's
		// robot socket is closed separately.
		QActorContext.terminateQActorSystem(console);
		if (robot != null) robot.socket.close();
	}
	private void type(String command) {
		// This is the same event that ConsoleFrame emits, but without its parse check.
		ctx.emit(new QActorMessage("local_gui_command", "event", "gui", "none", "local_gui_command(" + command + ")"));
	}

	/** The map printed last before the n-th line that contains text. */
	private String mapBefore(String text, int n) throws Exception {
		// Waits first, so the n-th marker line already exists. The scan holds the lock on out
		// because the console thread adds lines while it runs.
		out.await(text, n);
		String map = "";
		synchronized (out) {
			for (String line : out.lines) {
				// n is decremented only on marker lines. A later map line replaces an earlier one,
				// so with n = 2 the result is the last map printed before the second marker.
				if (line.contains(text) && --n == 0) break;
				if (line.matches("[.X?*\n]+")) map = line;
			}
		}
		return map;
	}
	private long count(String map, char symbol) {
		return map.chars().filter(c -> c == symbol).count();
	}
	/**
	 * Four rows of six cells, with obstacles at column 2 of rows 1 to 3 and at column 4 of row 2.
	 */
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
		// A reading guard returns the first matching msg fact, so N = 2 shows that the later
		// command is stored ahead of the earlier one.
		assertEquals("2", QActorUtils.evalTheGuard(console,
				"!?msg(local_gui_command,\"event\",S,none,local_gui_command(hello(N)),M)").get("N"));
	}

	@Test
	public void loadMapReadsTheFileAndKeepsTheMapWhenItCannot() throws Exception {
		type("loadmap('stubs/room.txt')");
		assertEquals(ROOM, mapBefore("MAP LOADED", 1));
		type("loadmap('stubs/none.txt')");
		// Loading a missing file still prints MAP LOADED with the file name. The findpath that
		// follows shows the room was kept: the path from (0,0) to (1,0) marks the first two cells.
		assertTrue(out.await("MAP LOADED", 2).contains("none.txt"));
		type("findpath(position(0,0),position(1,0))");
		assertEquals("**....\n..X...\n..X.X.\n..X...", mapBefore("PATH FOUND", 1));
	}

	@Test
	public void findPathGoesRoundTheWallOrFailsStoringNoPath() throws Exception {
		type("loadmap('stubs/room.txt')");
		type("findpath(position(0,3),position(5,3))");
		String map = mapBefore("PATH FOUND", 1);
		// Column 2 is a wall in rows 1 to 3, so the path climbs to row 0 and comes back down. That
		// is 5 horizontal plus 6 vertical moves, so 11 moves and 12 cells.
		assertEquals(12, count(map, '*'));
		assertEquals(map.replace('*', '.'), ROOM);
		// Each row is 6 symbols plus a newline, so index 7*3+5 is cell (5,3), the target.
		assertEquals('*', map.charAt(7 * 3 + 5));
		type("findpath(position(0,0),position(9,9))");
		// Position (9,9) lies outside the 6 by 4 room. QActorUtils.solveGoal prints the failure
		// line, the map shows no * cells left from the previous path, and navigate then finds no
		// bestPath.
		assertTrue(out.await("PATH FOUND", 2).contains("failure: searchBestPath(position(0,0),position(9,9))"));
		assertEquals(ROOM, mapBefore("PATH FOUND", 2));
		type("navigate(robot)");
		out.await("findpath first", 1);
	}

	@Test
	public void clearPathFreesThePathCells() throws Exception {
		type("loadmap('stubs/room.txt')");
		// clearpath also answers when there is no path. The second clearpath, after a findpath,
		// must give back the plain room.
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

	/** The test acting as the robot over the context's socket. */
	private static class Robot {
		/**
		 * The field initializer runs before the constructor body, so the socket connects to the
		 * port of the current test's context.
		 */
		private final Socket socket = new Socket("localhost", port);
		private final BufferedReader in;
		private final PrintWriter out;

		Robot() throws Exception {
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
			// The first line is the name the context stores the link under. The linked event comes
			// back through emit to every link, this one included, so reading it proves the link is
			// registered.
			out.println("robot");
			emit("linked", "linked");
			read("linked");
		}
		/** The content of the next message with that id. */
		String read(String id) throws Exception {
			// Skips messages with other ids, such as events that the console emits.
			for (QActorMessage msg; ; )
				if ((msg = new QActorMessage(in.readLine())).getEventId().equals(id)) return msg.getMsg();
		}
		void emit(String id, String content) {
			out.println(new QActorMessage(id, "event", "robot", "none", content));
		}
	}

	@Test
	public void exploreFillsATenByTenMapFromTheRobotsData() throws Exception {
		robot = new Robot();
		type("explore");
		assertEquals("explore", robot.read("explore"));
		robot.emit("expdata", "expdata(position(0,0),free)");
		robot.emit("expdata", "expdata(position(1,0),obstacle)");
		robot.emit("end", "end");
		String map = mapBefore("Exploration ENDED", 1);
		assertTrue(map.startsWith(".X????????\n??????????\n"));
		// Ten rows of 10 cells with 9 newlines between them give 109 characters.
		assertEquals(10 * 11 - 1, map.length());
	}

	@Test
	public void exploreDebugAndSimulatedSendTheirOwnDispatch() throws Exception {
		robot = new Robot();
		type("explore(x,position(1,1),map(3,2),debug)");
		assertEquals("exploredebug(position(1,1),map(3,2))", robot.read("exploredebug"));
		robot.emit("expdata", "expdata(position(2,1),free)");
		robot.emit("end", "end");
		// In the 3 by 2 debug map, (2,1) is the last cell of the second row.
		assertEquals("???\n??.", mapBefore("Exploration ENDED", 1));
		type("explore('stubs/room.txt',position(0,0),map(6,4),simulated)");
		assertEquals("explorefile(position(0,0),'stubs/room.txt')", robot.read("explorefile"));
		robot.emit("end", "end");
		// The robot sent no data, so the map has the file room's 6 by 4 size with every cell
		// unknown.
		assertEquals(ROOM.replaceAll("[.X]", "?"), mapBefore("Exploration ENDED", 2));
	}

	@Test
	public void abortReachesTheRobotAndTheConsoleWaitsAgain() throws Exception {
		robot = new Robot();
		type("explore");
		robot.read("explore");
		type("abort");
		assertEquals("abort", robot.read("abort"));
		assertTrue(out.await("WAIT COMMAND", 2).contains("COMMAND ABORTED"));
	}

	@Test
	public void navigateSendsThePathToTheRobotOrSimulated() throws Exception {
		robot = new Robot();
		type("loadmap('stubs/room.txt')");
		type("findpath(position(0,0),position(1,1))");
		type("navigate(robot)");
		// There are two shortest paths, so the middle cell is either (1,0) or (0,1).
		assertTrue(robot.read("navigate").matches("navigate\\(robot,\\[position\\(0,0\\),position\\(\\d,\\d\\),position\\(1,1\\)\\]\\)"));
		robot.emit("end", "end");
		out.await("NAVIGATION ENDED", 1);
		type("navigate(simulated)");
		assertTrue(robot.read("navigate").startsWith("navigate(simulated,[position(0,0),"));
		robot.emit("end", "end");
		out.await("NAVIGATION ENDED", 2);
	}

	@Test
	public void anObstacleOnThePathMakesTheConsoleReplanOrFail() throws Exception {
		robot = new Robot();
		type("loadmap('stubs/room.txt')");
		type("findpath(position(3,0),position(3,2))");
		type("navigate(robot)");
		assertEquals("navigate(robot,[position(3,0),position(3,1),position(3,2)])", robot.read("navigate"));
		// The robot reports that it stands at (3,0) with an obstacle at (3,1).
		robot.emit("update", "update(position(3,1),position(3,0))");
		String replanned = robot.read("navigate");
		assertTrue(replanned.startsWith("navigate(robot,[position(3,0),position(4,0),"));
		// With (3,1) blocked, the route goes right:
		// (3,0),(4,0),(5,0),(5,1),(5,2),(5,3),(4,3),(3,3),(3,2), which is nine positions.
		assertEquals(9, replanned.split("position").length - 1);
		assertFalse(replanned.contains("position(3,1)"));
		// (2,2) and (4,2) are walls, (3,1) is blocked, and (3,3) can be reached only through
		// (4,3), so (3,2) can no longer be reached.
		robot.emit("update", "update(position(4,3),position(5,3))");
		out.await("Alternative Find Path FAILURE", 1);
	}
}
