#!/bin/sh
# Starts part one: the replacement messaging server (from stubs), then the app under Robolectric (StartApp).
# Run from anywhere; PORT picks the server's port on 127.0.0.1 (a free one by default; the server's HTTP side
# takes PORT+1); a start given the PORT of a running one shares its server and its build (it rebuilds nothing,
# which would rewrite the classes both run from). ACCOUNT / PASSWORD the seeded user to log in (ACCOUNT= logs
# nobody in: a caller's -Dstart.script may register one); further
# arguments go to Maven (-Dstart.seconds=n, -Dstart.to=account -Dstart.text=text). The launcher is told the server's
# process (start.server.pid), which its steps "server off" / "server on" stop and start again on the same port.
set -e
cd "$(dirname "$0")/.."
ACCOUNT=${ACCOUNT-alice@chat.example}
PORT=${PORT:-$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')}
SHARED= OWN=
if python3 -c 'import socket, sys; socket.create_connection(("127.0.0.1", int(sys.argv[1])), 1)' "$PORT" 2>/dev/null
then
	SHARED="-Dexec.skip -Dmaven.antrun.skip -Dmdep.skip -Dmaven.main.skip"
else
	mvn -q compile -pl stubs
	java -cp stubs/target/classes server.kernel.KernelServer "$PORT" &
	SERVER=$!
	trap 'rc=$?; kill $SERVER 2>/dev/null; exit $rc' EXIT # the start's own status, though a 'server off' step ended the server
	sleep 1
	OWN="-Dstart.server.pid=$SERVER"
fi
mvn -q test -pl 001_unnamed -am -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Decp.server.addrs="socket://127.0.0.1:$PORT/" \
    ${ACCOUNT:+-Dstart.account=$ACCOUNT} -Dstart.password="${PASSWORD:-alice123}" $SHARED $OWN "$@"
