#!/bin/bash
# Runs inside the Maven build (exec-maven-plugin, phase generate-sources).
# Copies src/main/java into <builddir>/included-sources, less each file named in
# build/excluded-sources.txt (paths under src/main/java; '#' starts a comment). Both kotlinc and
# javac compile that copy, so the one list keeps a file out of both compilers.
# usage: sources.sh <basedir> <builddir> [<list>]
set -euo pipefail
BASE=$1
OUT=$2/included-sources
LIST=${3:-$BASE/build/excluded-sources.txt}
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASE/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
  | { grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$LIST"; echo '//none//') || true; } \
  | tar -cf - -T - | tar -C "$OUT" -xf -
