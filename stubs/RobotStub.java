/*
 * Stand-in for the robot, a device. A single-file program:
 *   java -cp "target/classes:target/lib/*" stubs/RobotStub.java PORT ROOMFILE [STEP_MS]
 * It connects to the console's port on this machine as the actor robot and holds a room, a map file
 * (X obstacle, any other symbol free). It explores the room breadth-first and walks the paths it is
 * sent, answering with events, one a step; the event abort stops what it is doing.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import it.zenvetec.qactors.QActorMessage;

public class RobotStub {
	interface Job { void run() throws Exception; }

	static List<String> room;
	static long step;
	static PrintWriter out;
	static Thread job = new Thread(() -> {});

	public static void main(String[] args) throws Exception {
		room = Files.readAllLines(Path.of(args[1]));
		step = args.length > 2 ? Long.parseLong(args[2]) : 100;
		try (Socket socket = new Socket("localhost", Integer.parseInt(args[0]))) {
			out = new PrintWriter(socket.getOutputStream(), true);
			out.println("robot");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			for (String line; (line = in.readLine()) != null; ) {
				Struct msg = (Struct) Term.createTerm(new QActorMessage(line).getMsg());
				switch (msg.getName()) {
				case "abort" -> job.interrupt();
				case "explore" -> start(() -> explore(0, 0, room.get(0).length(), room.size()));
				case "exploredebug" -> start(() -> explore(arg(msg.getArg(0), 0), arg(msg.getArg(0), 1),
						arg(msg.getArg(1), 0), arg(msg.getArg(1), 1)));
				case "explorefile" -> start(() -> {
					room = Files.readAllLines(Path.of(((Struct) msg.getArg(1)).getName()));
					explore(arg(msg.getArg(0), 0), arg(msg.getArg(0), 1), room.get(0).length(), room.size());
				});
				case "navigate" -> start(() -> walk(((Struct) msg.getArg(1)).listIterator()));
				default -> { }
				}
			}
		}
	}
	static void start(Job todo) throws InterruptedException {
		job.interrupt();
		job.join();
		job = new Thread(() -> {
			try {
				todo.run();
			} catch (InterruptedException e) {
				System.out.println("aborted");
			} catch (Exception e) {
				System.out.println(e);
			}
		});
		job.start();
	}
	static void emit(String id, String content) throws InterruptedException {
		Thread.sleep(step);
		out.println(new QActorMessage(id, "event", "robot", "none", content));
	}
	static int arg(Term position, int i) {
		return Integer.parseInt(((Struct) position).getArg(i).toString());
	}
	static boolean obstacle(int x, int y) {
		return y < 0 || x < 0 || y >= room.size() || x >= room.get(y).length() || room.get(y).charAt(x) == 'X';
	}
	static String position(int x, int y) {
		return "position(" + x + "," + y + ")";
	}
	/** Breadth-first from x0,y0 inside width x height: each free cell reached, each obstacle next to one, then end. */
	static void explore(int x0, int y0, int width, int height) throws InterruptedException {
		Queue<int[]> queue = new ArrayDeque<>(List.of(new int[] { x0, y0 }));
		Set<String> seen = new HashSet<>(Set.of(position(x0, y0)));
		while (!queue.isEmpty()) {
			int[] p = queue.poll();
			emit("expdata", "expdata(" + position(p[0], p[1]) + ",free)");
			for (int[] d : new int[][] { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } }) {
				int x = p[0] + d[0], y = p[1] + d[1];
				if (x < 0 || y < 0 || x >= width || y >= height || !seen.add(position(x, y))) continue;
				if (obstacle(x, y)) emit("expdata", "expdata(" + position(x, y) + ",obstacle)");
				else queue.add(new int[] { x, y });
			}
		}
		emit("end", "end");
	}
	/** Walks the path; before an obstacle it tells the console where it stands and waits for a new path. */
	static void walk(Iterator<? extends Term> path) throws InterruptedException {
		Term here = path.next();
		while (path.hasNext()) {
			Term next = path.next();
			if (obstacle(arg(next, 0), arg(next, 1))) {
				emit("update", "update(" + next + "," + here + ")");
				return;
			}
			Thread.sleep(step);
			here = next;
			System.out.println("at " + here);
		}
		emit("end", "end");
	}
}
