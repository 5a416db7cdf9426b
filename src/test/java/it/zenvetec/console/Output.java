package it.zenvetec.console;

import java.util.ArrayList;
import java.util.List;

import it.zenvetec.is.interfaces.IOutputEnvView;

/** A view that keeps what an actor shows, for the tests to wait on. */
public class Output implements IOutputEnvView {
	public final List<String> lines = new ArrayList<>();

	@Override
	public synchronized void addOutput(String msg) {
		lines.add(msg);
		// Wakes waiters at once rather than after their 100 ms.
		notifyAll();
	}
	/** Waits until n lines contain text, and gives the lines shown since the n-th of them was shown; fails after 10 s. */
	public synchronized String await(String text, int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			int seen = 0;
			for (int i = 0; i < lines.size(); i++)
				if (lines.get(i).contains(text) && ++seen == n) return String.join("\n", lines.subList(0, i + 1));
			wait(100);
		}
		throw new AssertionError("no " + n + " x " + text + " in:\n" + String.join("\n", lines));
	}
}
