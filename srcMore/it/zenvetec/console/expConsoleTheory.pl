% Exploration goals of the console.
