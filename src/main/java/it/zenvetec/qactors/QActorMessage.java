/*
 * Carries one message between actors, either in memory or as one text line over a context link.
 * The String constructor parses the text that toString writes back into the six fields.
 */
package it.zenvetec.qactors;

import java.util.concurrent.atomic.AtomicInteger;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

/** A dispatch or an event, written as msg(ID,TYPE,SENDER,RECEIVER,CONTENT,NUM). */
public class QActorMessage {
	/**
	 * All messages in the JVM share this counter, so each message built from fields gets a
	 * distinct number, starting at 1.
	 */
	private static final AtomicInteger counter = new AtomicInteger();
	final String id, type, sender, receiver, content;
	final int number;

	public QActorMessage(String id, String type, String sender, String receiver, String content) {
		this(id, type, sender, receiver, content, counter.incrementAndGet());
	}
	private QActorMessage(String id, String type, String sender, String receiver, String content, int number) {
		this.id = id;
		this.type = type;
		this.sender = sender;
		this.receiver = receiver;
		this.content = content;
		this.number = number;
	}
	/** Reads back the text that toString writes. */
	public QActorMessage(String msg) {
		this((Struct) Term.createTerm(msg));
	}
	/**
	 * A parsed message keeps the number it was written with instead of drawing a new one.
	 */
	private QActorMessage(Struct s) {
		// Each field is the text of one argument. A content such as expdata(position(2,3),free)
		// stays a single argument because the parser nests it. Text that is not a six-argument
		// term, or whose last argument is not an integer, throws.
		this(s.getArg(0).toString(), s.getArg(1).toString(), s.getArg(2).toString(), s.getArg(3).toString(),
				s.getArg(4).toString(), Integer.parseInt(s.getArg(5).toString()));
	}
	public String getEventId() { return id; }
	public String getMsg() { return content; }

	@Override
	public String toString() {
		return "msg(" + id + "," + type + "," + sender + "," + receiver + "," + content + "," + number + ")";
	}
}
