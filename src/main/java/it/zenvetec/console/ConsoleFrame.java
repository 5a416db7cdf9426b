/*
 * Turns each line typed in the top field into a local_gui_command event of the context, but only
 * after tuProlog has parsed it as a term, and shows actor output in a read-only area below it. Any
 * thread may call addOutput, because it hands the append to the Swing event thread.
 */
package it.zenvetec.console;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import alice.tuprolog.Term;
import it.zenvetec.is.interfaces.IOutputEnvView;
import it.zenvetec.qactors.QActorContext;
import it.zenvetec.qactors.QActorMessage;

/** The console's window: a command field, whose text is emitted as local_gui_command, and an output area. */
public class ConsoleFrame extends JFrame implements IOutputEnvView {
	private final JTextArea output = new JTextArea(30, 60);

	public ConsoleFrame(QActorContext ctx) {
		super("Console");
		JTextField command = new JTextField();
		// Pressing Enter runs this. Blank text is ignored. Text that does not parse is reported
		// and left in the field to be edited. Only a parsed term is cleared and emitted, so the
		// event content always parses as local_gui_command(TERM).
		command.addActionListener(e -> {
			String text = command.getText().trim();
			if (text.isEmpty()) return;
			try {
				Term.createTerm(text);
			} catch (Exception ex) {
				addOutput("not a term: " + text);
				return;
			}
			command.setText("");
			ctx.emit(new QActorMessage("local_gui_command", "event", "gui", "none", "local_gui_command(" + text + ")"));
		});
		output.setEditable(false);
		// A monospaced font makes the printed map rows line up column by column.
		output.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		add(command, BorderLayout.NORTH);
		add(new JScrollPane(output), BorderLayout.CENTER);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}

	@Override
	public void addOutput(String msg) {
		// Actors call this from their own threads, so the Swing update is queued with invokeLater.
		// Moving the caret to the end keeps the newest line in view.
		SwingUtilities.invokeLater(() -> {
			output.append(msg + "\n");
			output.setCaretPosition(output.getDocument().getLength());
		});
	}
}
