#!/bin/sh
# Starts part one: the replacement messaging server (from stubs), then the app under Robolectric (StartApp).
# Run from anywhere; PORT picks the server's port on 127.0.0.1 (a free one by default; the server's HTTP side
# takes PORT+1), ACCOUNT / PASSWORD the seeded user to log in.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')}
mvn -q -o compile -pl stubs
java -cp stubs/target/classes server.kernel.KernelServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -q -o test -pl 001_unnamed -am -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Decp.server.addrs="socket://127.0.0.1:$PORT/" \
    -Dstart.account="${ACCOUNT:-alice@chat.example}" -Dstart.password="${PASSWORD:-alice123}"
