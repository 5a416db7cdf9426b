% General goals of the console.
