% General goals of the console.
% clearPath: the stored path's cells back to free and the path removed; true when there is no path.
clearPath :- retract(bestPath(PATH)), !, freeCells(PATH).
clearPath.
freeCells([]).
freeCells([position(X,Y)|T]) :- actorOp(updateMap(X,Y,free)), freeCells(T).
