package it.zenvetec.console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import alice.tuprolog.SolveInfo;
import it.zenvetec.is.interfaces.IOutputEnvView;
import it.zenvetec.qactors.QActorContext;

/**
 * The console actor with its start: java it.zenvetec.console.Console [PORT], from the repository root.
 * It holds the map, a grid of cell states printed one row a line: . free, X obstacle, ? unknown, * path.
 * Its public methods are the actorOps that its theories call.
 */
public class Console extends AbstractConsole {
	/**
	 * Each symbol sits at its state's index in STATES: X at 1 for obstacle.
	 */
	private static final String SYMBOLS = ".X?*";
	private static final List<String> STATES = List.of("free", "obstacle", "unknown", "path");
	private char[][] map = new char[0][];

	public Console(String actorId, QActorContext myCtx, IOutputEnvView outEnvView) throws Exception {
		super(actorId, myCtx, outEnvView);
	}

	public static void main(String[] args) throws Exception {
		QActorContext ctx = new QActorContext(args.length > 0 ? Integer.parseInt(args[0]) : 8070);
		new Console("console", ctx, new ConsoleFrame(ctx)).start();
	}

	public void showClearMap(int width, int height) {
		map = new char[height][width];
		myClearGUI();
	}
	public void myClearGUI() {
		for (char[] row : map) Arrays.fill(row, '?');
		showMap();
	}
	public void updateMap(int x, int y, String state) {
		// state must be one of STATES and x,y inside the map, else this throws before any cell
		// changes.
		map[y][x] = SYMBOLS.charAt(STATES.indexOf(state));
		showMap();
	}
	public void loadMapButton(String path) throws IOException {
		// An unreadable file throws before map is assigned, so the old map stays; blank lines are
		// dropped and rows may differ in length.
		map = Files.readAllLines(Path.of(path)).stream().filter(row -> !row.isBlank()).map(String::toCharArray)
				.toArray(char[][]::new);
		showMap();
	}
	/** The state of a cell, none outside the map. */
	public String cell(int x, int y) {
		boolean inside = y >= 0 && y < map.length && x >= 0 && x < map[y].length;
		return inside ? STATES.get(SYMBOLS.indexOf(map[y][x])) : "none";
	}
	/** Dispatches the stored path to the robot as navigate(TARGET,PATH) and records the target for a replan. */
	public void sendNavigationData(String target) throws Exception {
		// With body true, clause finds only a stored bestPath fact.
		SolveInfo path = pengine.solve("clause(bestPath(PATH), true).");
		if (!path.isSuccess()) {
			println("no path to navigate: findpath first");
			return;
		}
		// target is spliced into the goal as text, so it must be a Prolog term.
		pengine.solve("retractall(navTarget(_)), assert(navTarget(" + target + ")).");
		sendMsg("navigate", "robot", "dispatch", "navigate(" + target + "," + path.getVarValue("PATH") + ")");
	}
	private void showMap() {
		StringBuilder rows = new StringBuilder();
		for (char[] row : map) rows.append(row).append('\n');
		println(rows.toString().trim());
	}
}
