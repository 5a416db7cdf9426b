% Exploration goals of the console.
% roomSize(W,H): the size of the map that an exploration starts from.
roomSize(10,10).
showClearMap :- roomSize(W,H), actorOp(showClearMap(W,H)).
