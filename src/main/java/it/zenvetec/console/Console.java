package it.zenvetec.console;

import it.zenvetec.is.interfaces.IOutputEnvView;
import it.zenvetec.qactors.QActorContext;

/** The console actor with its start: java it.zenvetec.console.Console [PORT], from the repository root. */
public class Console extends AbstractConsole {

	public Console(String actorId, QActorContext myCtx, IOutputEnvView outEnvView) throws Exception {
		super(actorId, myCtx, outEnvView);
	}

	public static void main(String[] args) throws Exception {
		QActorContext ctx = new QActorContext(args.length > 0 ? Integer.parseInt(args[0]) : 8070);
		new Console("console", ctx, new ConsoleFrame(ctx)).start();
	}
}
