#!/bin/bash
# Builds the stand-in for the app's native iperf library (see iperf_jni.c) as <out-dir>/libiperf.so,
# linked against Debian's libiperf (packages iperf3, libiperf-dev). Usage: build.sh <out-dir>
set -euo pipefail
out="${1:?usage: build.sh <out-dir>}"
here="$(cd "$(dirname "$0")" && pwd)"
jdk="${JAVA_HOME:-}"
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
  jdk="$(dirname "$(dirname "$(ls /usr/lib/jvm/*/include/jni.h | head -1)")")"
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$out/libiperf.so" "$here/iperf_jni.c" -liperf
