#!/bin/sh
# Starts the 002 replacement servers in one process (school 127.0.0.1:8090 and weibo :8091, the
# address and WeiboPort assets/platform.json names) and
# launches the app under Robolectric: prints the visible screen and saves target/screen.png.
# Run from anywhere; builds first. A start while another runs shares its servers and its build.
set -e
cd "$(dirname "$0")/.."
SHARED=
if python3 -c 'import socket; socket.create_connection(("127.0.0.1", 8090), 1)' 2>/dev/null
then
	SHARED="-Dexec.skip -Dmaven.antrun.skip -Dmdep.skip -Dmaven.main.skip"
else
	mvn -q compile -pl stubs
	java -cp stubs/target/classes server.weibo.WeiboServer 8091 8090 &
	SERVER=$!
	trap 'rc=$?; kill $SERVER; wait $SERVER || :; exit $rc' EXIT # gone before the start ends, so the next start starts its own
	sleep 1
fi
mvn -q test -pl 002_com -am -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false $SHARED "$@"
