package it.zenvetec.qactors.action;

import it.zenvetec.qactors.QActorMessage;

/**
 * QActor's implementation gives null when its thread is interrupted.
 */
public interface IMsgQueue {
	/** Waits for the next dispatch sent to the actor. */
	QActorMessage getMsgFromQueue();
}
