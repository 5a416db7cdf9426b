package it.zenvetec.qactors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import it.zenvetec.qactors.akka.QActor;

/**
 * The actors of this program, and a TCP link on a port for the actors of other programs: a program
 * that connects sends its actor name as its first line, then one msg(...) line a message.
 */
public class QActorContext {
	private final List<QActor> actors = new CopyOnWriteArrayList<>();
	private final Map<String, PrintWriter> links = new ConcurrentHashMap<>();
	private final ServerSocket server = new ServerSocket();
	private boolean terminated = false;

	public QActorContext(int port) throws IOException {
		// Must precede bind; lets a just-closed port be bound again.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
		new Thread(this::accept, "ctx-" + port).start();
	}
	private void accept() {
		try {
			while (true) {
				// Throws once terminate closes the server, which ends this thread.
				Socket socket = server.accept();
				new Thread(() -> link(socket)).start();
			}
		} catch (IOException e) { /* the context is terminated */ }
	}
	private void link(Socket socket) {
		try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
			// The first line names the program; another link of that name replaces its writer.
			links.put(in.readLine(), new PrintWriter(socket.getOutputStream(), true));
			for (String line; (line = in.readLine()) != null; ) {
				QActorMessage msg = new QActorMessage(line);
				// Events go to every link, the sender's own included; a line that is not a msg
				// term ends the link.
				if (msg.type.equals("event")) emit(msg); else send(msg);
			}
		} catch (Exception e) { /* the link is closed */ }
	}
	public void addActor(QActor actor) {
		actors.add(actor);
	}
	/** A dispatch goes to the local actor of that name, else to the connected program of that name. */
	public void send(QActorMessage msg) {
		for (QActor a : actors)
			if (a.getName().equals(msg.receiver)) {
				a.msgQueue.add(msg);
				return;
			}
		PrintWriter link = links.get(msg.receiver);
		if (link != null) link.println(msg);
		else {
			// A receiver found nowhere is reported to the sender if it is a registered actor, else
			// dropped.
			QActor sender = QActorUtils.getQActor(msg.sender);
			if (sender != null) sender.println("no actor " + msg.receiver + " for " + msg);
		}
	}
	/** An event goes to every actor here and every connected program. */
	public void emit(QActorMessage msg) {
		for (QActor a : actors) a.eventQueue.add(msg);
		for (PrintWriter link : links.values()) link.println(msg);
	}
	/** Stops accepting, closes the links and ends the actors of the context; once. */
	public static void terminateQActorSystem(QActor actor) {
		QActorContext ctx = actor.getQActorContext();
		synchronized (ctx) {
			if (ctx.terminated) return;
			ctx.terminated = true;
			try {
				ctx.server.close();
			} catch (IOException e) { /* already closed */ }
			// Closing a socket's writer closes the socket, so each link thread's readLine fails
			// and the thread ends.
			for (PrintWriter link : ctx.links.values()) link.close();
			for (QActor a : ctx.actors) a.interrupt();
		}
	}
}
