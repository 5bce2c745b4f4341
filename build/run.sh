#!/usr/bin/env bash
# Runs the portal stand-in (stubs/portal) for as long as one Maven command takes.
#   bash build/run.sh test    builds the app and runs its tests
#   bash build/run.sh start   boots the app from its launcher (prints the screen in front, writes target/screen.png)
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/portal/portal.py & portal=$!
trap 'kill $portal 2>/dev/null || true' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break; sleep 0.2; done
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
