#!/bin/sh
# Starts the 002 replacement servers in one process (school 127.0.0.1:8090 and weibo :8091, the
# address and WeiboPort assets/platform.json names) and
# launches the app under Robolectric: prints the visible screen and saves target/screen.png.
# Run from anywhere; builds first.
set -e
cd "$(dirname "$0")/.."
mvn -q -o compile -pl stubs
java -cp stubs/target/classes server.weibo.WeiboServer 8091 8090 &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -q -o test -pl 002_com -am -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
