% The console actor's world theory: actorOp(G) calls the Java method G of the actor.
actorOp(G) :- actor <- G.
