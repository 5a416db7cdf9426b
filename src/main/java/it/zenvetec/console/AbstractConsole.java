/*
 * Runs a console actor as a chain of plans. It loads Prolog theories, then repeatedly waits for
 * local_gui_command events and hands each one to a plan by matching its payload against fixed
 * command patterns. The exploration and navigation plans send messages to the actor named robot or
 * solve Prolog goals, then wait for expdata, update, end or abort events before switching back to
 * waitGUICommand. The plans share state through inherited fields such as currentEvent, guardVars
 * and pengine, and through this class's parg and aar. The guards read the command that
 * waitGUICommand stored with memoCurrentEvent. An exception in any plan terminates the QActor
 * system, as does the return of init in doJob.
 */
package it.zenvetec.console;

import alice.tuprolog.SolveInfo;
import alice.tuprolog.Term;

import it.zenvetec.is.interfaces.IOutputEnvView;
import it.zenvetec.qactors.QActorContext;
import it.zenvetec.qactors.QActorMessage;
import it.zenvetec.qactors.QActorUtils;
import it.zenvetec.qactors.action.AsynchActionResult;
import it.zenvetec.qactors.action.IActorAction;
import it.zenvetec.qactors.akka.QActor;

/**
 * Each public boolean method is one plan, and the strings passed to planUtils.switchToPlan match
 * these method names exactly, so renaming a method means changing every string that names it.
 */
public abstract class AbstractConsole extends QActor { 
	/**
	 * Holds the result of the latest sensing or reactive goal; plans read getInterrupted, getGoon,
	 * getTimeRemained or getResult from it right after the call that assigned it.
	 */
	protected AsynchActionResult aar = null														;
	protected boolean actionResult = true 															;
	protected SolveInfo sol																			;
	protected String planFilePath    = null															;
	protected String terminationEvId = "default"													;
	/**
	 * Goal text built and solved by init, loadMap, exploration, findPath, navigation and the clear
	 * plans; the event branches declare a local parg that hides this field, so those branches
	 * leave it unchanged.
	 */
	protected String parg="" 																		;
	protected boolean bres=false 																	;
	protected IActorAction action 																	;
	 
	
	/**
	 * Returns its argument unchanged; because it is static it can be called inside the super(...)
	 * argument list, where instance methods are not yet allowed.
	 */
	protected static IOutputEnvView setTheEnv(IOutputEnvView outEnvView ){
		return outEnvView;
	}
	/**
	 * Passes the world theory path and the plan name "init" to QActor; planFilePath can only be
	 * assigned after super returns.
	 */
	public AbstractConsole(String actorId, QActorContext myCtx, IOutputEnvView outEnvView)  throws Exception{
		super(actorId, myCtx,  
		"./srcMore/it/zenvetec/console/WorldTheory.pl",
			   setTheEnv(outEnvView)  , "init");
		this.planFilePath = "./srcMore/it/zenvetec/console/plans.txt" ;
	}
		
	/**
	 * Gets the support actor's name by removing every "_ctrl" from this actor's name (console_ctrl
	 * becomes console) and fetches that actor into mysupport for getMsgFromInputQueue. It then
	 * runs the sensor hook and the init plan, and terminates the whole QActor system as soon as
	 * init returns, whatever init returned.
	 */
	@Override
	protected void doJob() throws Exception {
		String name  = getName().replace("_ctrl", "");
		mysupport = QActorUtils.getQActor( name ); 
		initSensorSystem();
		init();
		QActorContext.terminateQActorSystem(this);		 
	}
	
	
	public boolean init() throws Exception{	
		// Every plan wraps its body like this: any exception terminates the QActor system and the
		// plan returns false instead of propagating the error.
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "init"; 
		nPlanIter++;
		// The three theories are consulted in this order before any command is sensed; if a
		// consult is interrupted and the result says not to go on, init returns false and skips
		// the rest.
		parg = "consult(\"expConsoleTheory.pl\")";
		aar = solveGoalReactive(parg,0,"","");
  		if( aar.getInterrupted() ){
			curPlanInExec   = "init"; 
			if( ! aar.getGoon() ) return returnValue;
		} 
		parg = "consult(\"navConsoleTheory.pl\")";
		aar = solveGoalReactive(parg,0,"","");
  		if( aar.getInterrupted() ){
			curPlanInExec   = "init"; 
			if( ! aar.getGoon() ) return returnValue;
		} 
		parg = "consult(\"consoleTheory.pl\")";
		aar = solveGoalReactive(parg,0,"","");
  		if( aar.getInterrupted() ){
			curPlanInExec   = "init"; 
			if( ! aar.getGoon() ) return returnValue;
		} 
 		temporaryStr = "\"++++++++++++++++++ console(starts) ++++++++++++++++++\"";
		println( temporaryStr );   
		// init returns false in every case, whether or not the switch went on.
		if( !planUtils.switchToPlan("waitGUICommand").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_init){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//init
	
	public boolean waitGUICommand() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		// Each pass waits for one GUI event and tries it against eight command patterns; they
		// differ in functor or argument, so one payload matches at most one of them. The loop
		// repeats while repeatPlan reports goon, or ends early when a switched plan does not.
		do{	
		curPlanInExec   = "waitGUICommand"; 
		nPlanIter++;
		temporaryStr = "\"++++++++++++++++++ WAIT COMMAND ++++++++++++++++++\"";
		println( temporaryStr );   
		// 999999999 ms is about 11.6 days; if sensing ends without goon or with no time left, a
		// tout(senseevent,NAME) rule is added to the Prolog base.
		aar = planUtils.senseEvents( 999999999, "local_gui_command"
		,"continue","","",IActorAction.ActionExecMode.synch );
		if( ! aar.getGoon() || aar.getTimeRemained() <= 0 ){  
			addRule("tout(senseevent,"+getName()+")");
		}
		printCurrentEvent(false);
		// The guards in loadMap, explorationDebug and findPath match a msg(local_gui_command,...)
		// fact to read the command's arguments, and this call records the event before any switch
		// happens.
		memoCurrentEvent(false);
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			// updateVars unifies the payload with the given pattern and returns parg with the
			// bindings applied, or null when the two do not unify; parg is empty here, so a
			// non-null result only signals a match.
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(explore)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("exploration").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			// Any MODE is accepted here, and explorationDebug picks what to send by MODE;
			// explore(f,s,map(5,4),debug) lands here and not in exploration, because the bare atom
			// explore does not unify with a compound term.
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(explore(FILENAME,START,BOUNDS,MODE))"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("explorationDebug").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(loadmap(PATH))"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("loadMap").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(findpath(START,GOAL))"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("findPath").getGoon() ) return returnValue;
		  	} 
		}
		// navigate(robot) and navigate(simulated) go to two plans that differ only in the argument
		// they pass to sendNavigationData.
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(navigate(robot))"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("navigation").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(navigate(simulated))"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("navigationFile").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(clear)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("clearGUI").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(clearpath)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("clearPath").getGoon() ) return returnValue;
		  	} 
		}
   		}while( planUtils.repeatPlan(nPlanIter,0).getGoon() );
		return returnValue;
		}catch(Exception e_waitGUICommand){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//waitGUICommand
	
	public boolean loadMap() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "loadMap"; 
		nPlanIter++;
		  
		// Binds PATH from the stored loadmap command. If no stored fact matches, no map is loaded,
		// but the message below is still printed and the plan returns true.
		guardVars = QActorUtils.evalTheGuard(this, " ??msg(local_gui_command,\"event\",SENDER,none,local_gui_command(loadmap(PATH)),MSGNUM)" );
		if( guardVars != null ){  
			
				parg = "actorOp(loadMapButton(PATH))"; 
				parg = QActorUtils.substituteVars(guardVars,parg);   
				QActorUtils.solveGoal(parg,pengine);
		}
 		temporaryStr = "\"++++++++++++++++++ MAP LOADED ++++++++++++++++++\"";
		println( temporaryStr );   
		returnValue = true;
		return returnValue;
		}catch(Exception e_loadMap){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//loadMap
	
	public boolean exploration() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "exploration"; 
		nPlanIter++;
		temporaryStr = "\"++++++++++++++++++ EXPLORATION ++++++++++++++++++\"";
		println( temporaryStr );   
		parg = "showClearMap";
		// Clears the map through the Prolog goal showClearMap, allowing up to 60000 ms (one
		// minute).
		aar = solveGoalReactive(parg,60000,"","");
  		if( aar.getInterrupted() ){
			curPlanInExec   = "exploration"; 
			if( ! aar.getGoon() ) return returnValue;
		} 
 		// The template explore has no variables, so the content dispatched to robot is the term
 		// explore whatever guardVars holds.
 		temporaryStr = QActorUtils.unifyMsgContent(pengine, "explore", "explore", guardVars ).toString();
  		sendMsg("explore","robot", "dispatch", temporaryStr ); 
		// exploration returns false after the switch in every case.
		if( !planUtils.switchToPlan("waitEndOfExploration").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_exploration){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//exploration
	
	public boolean explorationDebug() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "explorationDebug"; 
		nPlanIter++;
		temporaryStr = "\"++++++++++++++++++ EXPLORATION DEBUG ++++++++++++++++++\"";
		println( temporaryStr );   
		  
		// Reads W and H from a map(W,H) bounds argument; explore(f,s,map(5,4),debug) gives
		// showClearMap(5,4). This guard and the next use the !? form, so the same stored command
		// is still there for the simulated guard after them.
		guardVars = QActorUtils.evalTheGuard(this, " !?msg(local_gui_command,\"event\",SENDER,none,local_gui_command(explore(FILENAME,START,map(W,H),MODE)),MSGNUM)" );
		if( guardVars != null ){  
			
				parg = "actorOp(showClearMap(W,H))"; 
				parg = QActorUtils.substituteVars(guardVars,parg);   
				QActorUtils.solveGoal(parg,pengine);
		}
		temporaryStr = "\"mappa pulita\"";
		println( temporaryStr );   
		  
		// Only MODE debug dispatches exploredebug(START,BOUNDS), for example
		// exploredebug(s,map(5,4)), and only MODE simulated dispatches
		// explorefile(START,FILENAME).
		guardVars = QActorUtils.evalTheGuard(this, " !?msg(local_gui_command,\"event\",SENDER,none,local_gui_command(explore(FILENAME,START,BOUNDS,debug)),MSGNUM)" );
		if( guardVars != null ){  
			
				 temporaryStr = QActorUtils.unifyMsgContent(pengine, "exploredebug(START,BOUNDS)", 
																		  "exploredebug(START,BOUNDS)", guardVars ).toString();
		  		sendMsg("exploredebug","robot", "dispatch", temporaryStr ); 
		}
		  
		guardVars = QActorUtils.evalTheGuard(this, " ??msg(local_gui_command,\"event\",SENDER,none,local_gui_command(explore(FILENAME,START,BOUNDS,simulated)),MSGNUM)" );
		if( guardVars != null ){  
			
				 temporaryStr = QActorUtils.unifyMsgContent(pengine, "explorefile(START,FILENAME)", 
																		  "explorefile(START,FILENAME)", guardVars ).toString();
		  		sendMsg("explorefile","robot", "dispatch", temporaryStr ); 
		}
		// With a MODE other than debug or simulated nothing is dispatched, yet the plan still
		// moves on to waitEndOfExploration.
		if( !planUtils.switchToPlan("waitEndOfExploration").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_explorationDebug){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//explorationDebug
	
	public boolean waitEndOfExploration() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		// Each expdata event updates the drawn map, abort goes to abortCommand and end goes to
		// endOfExploration; events here are printed but not memorized.
		do{	
		curPlanInExec   = "waitEndOfExploration"; 
		nPlanIter++;
		aar = planUtils.senseEvents( 999999999, "local_gui_command,expdata,end"
		,"continue,continue,continue","","",IActorAction.ActionExecMode.synch );
		if( ! aar.getGoon() || aar.getTimeRemained() <= 0 ){  
			addRule("tout(senseevent,"+getName()+")");
		}
		printCurrentEvent(false);
		if( currentEvent.getEventId().equals("expdata") ){ 
			// The payload expdata(position(2,3),free) unifies with the pattern and gives
			// actorOp(updateMap(2,3,free)), which is solved with up to 3600000 ms (one hour). A
			// payload whose first argument is not position(X,Y) leaves parg null and is ignored.
			String parg = "actorOp(updateMap(X,Y,STATE))";
			parg = updateVars(Term.createTerm("expdata(POS,STATE)"), 
		  					  Term.createTerm("expdata(position(X,Y),STATE)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				aar = solveGoalReactive(parg,3600000,"","");
		  		if( aar.getInterrupted() ){
					curPlanInExec   = "waitEndOfExploration"; 
					if( ! aar.getGoon() ) return returnValue;
				} 
		  	} 
		}
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(abort)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("abortCommand").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("end") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("end"), 
		  					  Term.createTerm("end"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("endOfExploration").getGoon() ) return returnValue;
		  	} 
		}
   		}while( planUtils.repeatPlan(nPlanIter,0).getGoon() );
		// Reached only when repeatPlan stops the loop; waitEndOfExploration then returns true.
		returnValue = true;
		return returnValue;
		}catch(Exception e_waitEndOfExploration){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//waitEndOfExploration
	
	public boolean endOfExploration() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "endOfExploration"; 
		nPlanIter++;
		temporaryStr = "\"Exploration ENDED\"";
		println( temporaryStr );   
		temporaryStr = "\"Please Save the map, or clear and repeat\"";
		println( temporaryStr );   
		// Control goes back to the command loop through the switch, while endOfExploration itself
		// returns false.
		if( !planUtils.switchToPlan("waitGUICommand").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_endOfExploration){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//endOfExploration
	
	public boolean findPath() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "findPath"; 
		nPlanIter++;
		  
		// Binds START and GOAL from the stored findpath command and solves searchBestPath with a
		// limit of 210000000 ms, about 58 hours; PATH FOUND is printed even when the guard did not
		// match.
		guardVars = QActorUtils.evalTheGuard(this, " ??msg(local_gui_command,\"event\",SENDER,none,local_gui_command(findpath(START,GOAL)),MSGNUM)" );
		if( guardVars != null ){  
			
				parg = "searchBestPath(START,GOAL)"; 
				parg = QActorUtils.substituteVars(guardVars,parg);   
		  		aar = solveGoalReactive(parg,210000000,"","");
		  		if( aar.getInterrupted() ){
					curPlanInExec   = "findPath"; 
					if( ! aar.getGoon() ) return returnValue;
				} 
		}
 		temporaryStr = "\"++++++++++++++++++ PATH FOUND ++++++++++++++++++\"";
		println( temporaryStr );   
		returnValue = true;
		return returnValue;
		}catch(Exception e_findPath){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//findPath
	
	public boolean navigation() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "navigation"; 
		nPlanIter++;
		temporaryStr = "\"++++++++++++++++++ NAVIGATION ++++++++++++++++++\"";
		println( temporaryStr );   
 		// sendNavigationData gets "robot" here and "simulated" in navigationFile; both plans then
 		// wait in waitEndOfNavigation.
 		parg = "actorOp(sendNavigationData(\"robot\"))"; 
		QActorUtils.solveGoal(parg,pengine);
		if( !planUtils.switchToPlan("waitEndOfNavigation").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_navigation){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//navigation
	
	public boolean navigationFile() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "navigationFile"; 
		nPlanIter++;
		temporaryStr = "\"++++++++++++++++++ NAVIGATION FILE ++++++++++++++++++\"";
		println( temporaryStr );   
 		parg = "actorOp(sendNavigationData(\"simulated\"))"; 
		QActorUtils.solveGoal(parg,pengine);
		if( !planUtils.switchToPlan("waitEndOfNavigation").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_navigationFile){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//navigationFile
	
	public boolean waitEndOfNavigation() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		// The same three-way wait as waitEndOfExploration, but it handles update instead of
		// expdata and memorizes each event.
		do{	
		curPlanInExec   = "waitEndOfNavigation"; 
		nPlanIter++;
		aar = planUtils.senseEvents( 999999999, "local_gui_command,update,end"
		,"continue,continue,continue","","",IActorAction.ActionExecMode.synch );
		if( ! aar.getGoon() || aar.getTimeRemained() <= 0 ){  
			addRule("tout(senseevent,"+getName()+")");
		}
		printCurrentEvent(false);
		memoCurrentEvent(false);
		if( currentEvent.getEventId().equals("local_gui_command") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("local_gui_command(COMMAND)"), 
		  					  Term.createTerm("local_gui_command(abort)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("abortCommand").getGoon() ) return returnValue;
		  	} 
		}
		if( currentEvent.getEventId().equals("update") ){ 
			// The payload update(obstacle,cell(1,2)) gives the goal
			// updateMapAndReplan(obstacle,cell(1,2)). A result of "failure" switches to
			// alternativeFindpathFailure, which only prints and returns false; any other result
			// keeps the loop going unless getGoon is false.
			String parg = "updateMapAndReplan(OBJECT,CURRENT)";
			parg = updateVars(Term.createTerm("update(OBJECT,CURRENT)"), 
		  					  Term.createTerm("update(OBJECT,CURRENT)"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				aar = QActorUtils.solveGoal(this,myCtx,pengine,parg,"",outEnvView,0);
		  		if( aar.getInterrupted() ){
					curPlanInExec   = "waitEndOfNavigation"; 
					if( ! aar.getGoon() ) return returnValue;
				} 
		  		if(  aar.getResult().equals("failure")  ){ 
					if( !planUtils.switchToPlan("alternativeFindpathFailure").getGoon() ) return returnValue;
				}
				else{ if( ! aar.getGoon() ) return returnValue; }
		  	} 
		}
		if( currentEvent.getEventId().equals("end") ){ 
			String parg = "";
			parg = updateVars(Term.createTerm("end"), 
		  					  Term.createTerm("end"), 
		  					  Term.createTerm(currentEvent.getMsg()),parg);
			if( parg != null ){
				if( !planUtils.switchToPlan("endOfNavigation").getGoon() ) return returnValue;
		  	} 
		}
   		}while( planUtils.repeatPlan(nPlanIter,0).getGoon() );
		// Unlike waitEndOfExploration, waitEndOfNavigation returns false once repeatPlan ends the
		// loop.
		return returnValue;
		}catch(Exception e_waitEndOfNavigation){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//waitEndOfNavigation
	
	public boolean endOfNavigation() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "endOfNavigation"; 
		nPlanIter++;
		temporaryStr = "\"++++++++++++++++++ NAVIGATION ENDED :D ++++++++++++++++++\"";
		println( temporaryStr );   
		if( !planUtils.switchToPlan("waitGUICommand").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_endOfNavigation){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//endOfNavigation
	
	public boolean abortCommand() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "abortCommand"; 
		nPlanIter++;
		// The template abort has no variables, so the event carries the plain term abort. It is
		// emitted as an event rather than dispatched to robot, and then the plan goes back to
		// waitGUICommand.
		temporaryStr = QActorUtils.unifyMsgContent(pengine, "abort", 
								           "abort", guardVars ).toString();
		emit("abort", temporaryStr ); 
		temporaryStr = "\"++++++++++++++++++ COMMAND ABORTED ++++++++++++++++++\"";
		println( temporaryStr );   
		if( !planUtils.switchToPlan("waitGUICommand").getGoon() ) return returnValue;
		return returnValue;
		}catch(Exception e_abortCommand){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//abortCommand
	
	public boolean clearGUI() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "clearGUI"; 
		nPlanIter++;
 		// Solved directly on the Prolog engine, with no reactive wait or interrupt check; the plan
 		// then reports the cleared map and returns true.
 		parg = "actorOp(myClearGUI)"; 
		QActorUtils.solveGoal(parg,pengine);
 		temporaryStr = "\"map cleared\"";
		println( temporaryStr );   
		returnValue = true;
		return returnValue;
		}catch(Exception e_clearGUI){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//clearGUI
	
	public boolean clearPath() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "clearPath"; 
		nPlanIter++;
		parg = "clearPath";
		// The clearPath goal gets up to 10000 ms; if it is interrupted and told not to go on, the
		// plan returns false before printing.
		aar = solveGoalReactive(parg,10000,"","");
  		if( aar.getInterrupted() ){
			curPlanInExec   = "clearPath"; 
			if( ! aar.getGoon() ) return returnValue;
		} 
 		temporaryStr = "\"path cleared\"";
		println( temporaryStr );   
		returnValue = true;
		return returnValue;
		}catch(Exception e_clearPath){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//clearPath
	
	/**
	 * This plan and the failure plans below only print a message and return false. Only
	 * alternativeFindpathFailure is called from the plans in this class, by waitEndOfNavigation, and
	 * the switch-based plans above stop when they return false.
	 */
	public boolean handleTimeout() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "handleTimeout"; 
		nPlanIter++;
 		temporaryStr = "\"timeout!! GOODBYE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_handleTimeout){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//handleTimeout
	
	public boolean explorationFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "explorationFailure"; 
		nPlanIter++;
 		temporaryStr = "\"Explore FAILURE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_explorationFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//explorationFailure
	
	public boolean loadMapFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "loadMapFailure"; 
		nPlanIter++;
 		temporaryStr = "\"Load Map FAILURE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_loadMapFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//loadMapFailure
	
	public boolean findpathFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "findpathFailure"; 
		nPlanIter++;
 		temporaryStr = "\"Find Path FAILURE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_findpathFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//findpathFailure
	
	public boolean navigationFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "navigationFailure"; 
		nPlanIter++;
 		temporaryStr = "\"Navigation FAILURE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_navigationFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//navigationFailure
	
	public boolean alternativeFindpathFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "alternativeFindpathFailure"; 
		nPlanIter++;
 		temporaryStr = "\"Alternative Find Path FAILURE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_alternativeFindpathFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//alternativeFindpathFailure
	
	public boolean consultPrologFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "consultPrologFailure"; 
		nPlanIter++;
 		temporaryStr = "\"The consult is gone wrong, maybe there are errors in the prolog file\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_consultPrologFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//consultPrologFailure
	
	public boolean generalPrologFailure() throws Exception{	
		try{ 			   
		int nPlanIter = 0 ;
		boolean returnValue = false; 
		curPlanInExec   = "generalPrologFailure"; 
		nPlanIter++;
 		temporaryStr = "\"Prolog goal FAILURE\"";
		println( temporaryStr );   
		return returnValue;
		}catch(Exception e_generalPrologFailure){
			QActorContext.terminateQActorSystem(this);  
			return false;
		}
	}//generalPrologFailure
	
	
	/**
	 * Hook that doJob runs after mysupport is set and before init; it does nothing here and, being
	 * protected, can be overridden.
	 */
	protected void initSensorSystem(){		              

	}
	/**
	 * Takes the next message from mysupport's queue into currentMessage; mysupport is only
	 * assigned in doJob, so this must not run before doJob.
	 */
	protected void getMsgFromInputQueue(){
	  QActorMessage msg = mysupport.getMsgFromQueue();
	  currentMessage  = msg;
	}

}
