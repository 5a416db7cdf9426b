/*
 * Declares the execution modes a plan passes to senseEvents; synch is the only one.
 */
package it.zenvetec.qactors.action;

public interface IActorAction {
	enum ActionExecMode { synch }
}
