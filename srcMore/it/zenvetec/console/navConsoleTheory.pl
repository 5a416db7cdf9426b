% Path search and replanning goals of the console.
% searchBestPath(START,GOAL): a shortest path over free cells (breadth-first, 4 neighbours), stored
% with its goal and marked on the map; fails when GOAL can't be reached.
searchBestPath(START, GOAL) :-
	clearPath,
	bfs([[START]], GOAL, [START], REVERSED),
	reverse(REVERSED, PATH),
	retractall(pathGoal(_)),
	assert(bestPath(PATH)),
	assert(pathGoal(GOAL)),
	markPath(PATH).
% bfs(QUEUE, GOAL, SEEN, PATH): QUEUE holds the paths found so far, each from its end back to START.
bfs([[GOAL|BEFORE]|_], GOAL, _, [GOAL|BEFORE]) :- !.
bfs([[P|BEFORE]|QUEUE], GOAL, SEEN, PATH) :-
	findall([N,P|BEFORE], (neighbour(P, N), \+ member(N, SEEN)), NEXT),
	findall(N, member([N|_], NEXT), REACHED),
	append(SEEN, REACHED, SEEN1),
	append(QUEUE, NEXT, QUEUE1),
	bfs(QUEUE1, GOAL, SEEN1, PATH).
neighbour(position(X,Y), position(X1,Y1)) :-
	member(d(DX,DY), [d(1,0),d(0,1),d(-1,0),d(0,-1)]),
	X1 is X + DX, Y1 is Y + DY,
	actor <- cell(X1,Y1) returns STATE,
	STATE == free.
markPath([]).
markPath([position(X,Y)|T]) :- actorOp(updateMap(X,Y,path)), markPath(T).

% updateMapAndReplan(OBJECT,CURRENT): OBJECT becomes an obstacle, the stored goal is searched again
% from CURRENT and the new path goes to the recorded target; fails when there is no path.
updateMapAndReplan(position(X,Y), CURRENT) :-
	clearPath,
	actorOp(updateMap(X,Y,obstacle)),
	pathGoal(GOAL),
	searchBestPath(CURRENT, GOAL),
	navTarget(TARGET),
	actorOp(sendNavigationData(TARGET)).
