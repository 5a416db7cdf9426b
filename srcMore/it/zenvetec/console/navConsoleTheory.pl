% Path search and replanning goals of the console.
