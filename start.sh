#!/bin/sh
# The start: Redis (when none answers) and the stub server on this machine, then the app under
# Robolectric from its launcher activity. Prints each screen it reaches; the last one is saved as target/screen.png.
set -e
cd "$(dirname "$0")"
PORT=${YPP_PORT:-18080}
SERVER=http://127.0.0.1:$PORT
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --save ''
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -Dypp.server=$SERVER -Dypp.redis=127.0.0.1 -cp "target/test-classes:target/classes:$(cat target/cp.txt)" stubserver.StubServer &
STUB=$!
trap 'kill $STUB' EXIT
until curl -s -o /dev/null "$SERVER/version/YPPVersion.json"; do sleep 0.5; done
mvn -q -B surefire:test -Dtest=StartApp -Dypp.server=$SERVER -Dypp.redis=127.0.0.1
cat target/screens.txt
echo "picture of the last screen: target/screen.png"
