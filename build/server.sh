#!/bin/sh
# Starts the stand-in server (stubs/java/com/zenbeza/standin/server) on 127.0.0.1:PORT (default 8080):
#   sh build/server.sh [PORT]
# Point the app at it with -Dzenbeza.server=http://127.0.0.1:PORT (see com.zenbeza.standin.LocalServer).
set -e
B="$(cd "$(dirname "$0")/.." && pwd)"
O="${TMPDIR:-/tmp}/zenbeza-stand-in-server"
mkdir -p "$O/classes"
cd "$B"
mvn -q dependency:build-classpath -DincludeArtifactIds=gson -Dmdep.outputFile="$O/cp.txt" >/dev/null
javac -nowarn -encoding UTF-8 -source 8 -target 8 -d "$O/classes" -cp "$(cat "$O/cp.txt")" \
  stubs/java/com/zenbeza/standin/server/*.java 2>/dev/null || \
  javac -encoding UTF-8 -d "$O/classes" -cp "$(cat "$O/cp.txt")" stubs/java/com/zenbeza/standin/server/*.java
exec java -cp "$O/classes:$(cat "$O/cp.txt")" com.zenbeza.standin.server.StandInServer "${1:-8080}"
