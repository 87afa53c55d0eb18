#!/usr/bin/env bash
# The start command: bash build/start.sh [COMPONENT [key=value ...]]
# Starts the server stand-in (stubs/server, port $MJ_PORT, default 18080), then runs the app under
# Robolectric (src/test/java/moji/com/mjweather/start/AppStarter.java): MJApplication, then the
# launcher activity, or COMPONENT: an activity class, a router path (weather/dailyDetail), a widget
# provider class, "tile", "push" or a service class; key=value pairs become extras. Prints the
# texts the screen shows and writes target/screen.png. MJ_WAIT (ms, default 3000) is how long the
# app may work after each start; MJ_LOG=true prints the app's log.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${MJ_PORT:-18080}
server=${MJ_SERVER:-http://127.0.0.1:$port}
mkdir -p target
bash build/prepare.sh > target/prepare.log 2>&1 || { cat target/prepare.log; exit 1; }
if [ -d stubs/server/src ] && ! (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
  rm -rf target/server && mkdir -p target/server
  javac -nowarn -d target/server $(find stubs/server/src -name '*.java')
  java -Dmj.port="$port" -cp target/server server.StubServer "$port" > target/server.log 2>&1 &
  server_pid=$!
  trap 'kill $server_pid 2>/dev/null' EXIT
  for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
fi
component=${1:-}
shift || true
extras=$(printf '%s\n' "$@")
mvn -B -o -q -Dstyle.color=never test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false \
  -Dmj.start="$component" -Dmj.extras="$extras" -Dmj.server="$server" \
  -Dmj.wait="${MJ_WAIT:-3000}" -Dmj.log="${MJ_LOG:-false}"
