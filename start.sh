#!/bin/sh
# The start: builds the app, then runs the SDK server stand-in and the app in Robolectric,
# reading the game's calls from standard input (see README.md).
cd "$(dirname "$0")" || exit 1
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 || exit 1
exec java -Djava.security.manager=allow -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.galvero.onezero.Console
