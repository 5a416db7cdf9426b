package it.zenvetec.is.interfaces;

/** Where an actor shows its output. */
public interface IOutputEnvView {
	/**
	 * Called from actor threads, so an implementation handles its own thread safety.
	 */
	void addOutput(String msg);
}
