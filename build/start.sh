#!/bin/bash
# Starts the app: the stand-in router and cloud server from stubs/, then the manifest's launcher
# activity under Robolectric with the real Application (test StartApp), which prints the text of
# the visible views and saves the window as target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server.py --cloud-port 18080 --router-port 18081 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
