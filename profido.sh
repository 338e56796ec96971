#!/bin/sh
# Starts the workflow editor with all the arguments given; run it from the folder that holds
# the configuration software.xml. Build the jar first with: mvn package
exec java -jar "$(dirname "$0")/target/profido.jar" "$@"
