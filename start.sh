#!/usr/bin/env bash
# Starts the app as a person would: the school server stand-in (stubs/) on 127.0.0.1 as its own
# process, then the app in Robolectric from its manifest's launcher activity, signed in with the
# given username and password. Prints the texts of the screen it reaches and saves a screenshot.
# Usage: bash start.sh USERNAME PASSWORD [PORT]
set -euo pipefail
cd "$(dirname "$0")"
port=${3:-18080}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -Dserver.port="$port" -cp "target/classes:$(cat target/classpath.txt)" schoolserver.SchoolServer &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dserver.url="http://127.0.0.1:$port" -Dapp.username="$1" -Dapp.password="$2"
