#!/usr/bin/env bash
# The start command: bash build/start.sh [COMPONENT [key=value ...]]
# Runs src/test/java/moji/com/mjweather/start/AppStarter.java under Robolectric: it starts the
# server stand-in (stubs/server, port $MJ_PORT, default 18080; MJ_SERVER=url uses a running server
# instead), then MJApplication and the launcher activity, or COMPONENT: an activity class, a router
# path (weather/dailyDetail), a widget provider class, "tile", "push" or a service class;
# key=value pairs become extras, less the start's own options (tap, city, location, language, tab,
# clip, click, was: the README tells them). It prints the texts the screen shows and writes
# target/screen.png. MJ_WAIT (ms, default 3000) is how long the app may work after each start;
# MJ_LOG=true prints the app's log. MJ_CITIES ("id:name,...", default two cities of the stand-in's
# weather records; empty for a first run) are the cities added before the default start.
# MJ_RETURNING=true starts as a user who has started the app before (not the first run, agreement
# accepted, tutorial seen); MJ_DATA=folder gives the server stand-in another data folder.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
bash build/prepare.sh > target/prepare.log 2>&1 || { cat target/prepare.log; exit 1; }
component=${1:-}
shift || true
mvn -B -o -q -Dstyle.color=never test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false \
  -Dmj.start="$component" -Dmj.extras="$(printf '%s\n' "$@")" -Dmj.server="${MJ_SERVER:-}" \
  -Dmj.port="${MJ_PORT:-18080}" -Dmj.wait="${MJ_WAIT:-3000}" -Dmj.log="${MJ_LOG:-false}" \
  -Dmj.cities="${MJ_CITIES-33:北京市,340:上海市}" -Dmj.returning="${MJ_RETURNING:-false}" \
  -Dmj.server.data="${MJ_DATA:-stubs/server/data}"
