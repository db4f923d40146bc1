#!/bin/bash
# Runs inside the Maven build (exec-maven-plugin, phase generate-sources).
#  1. puts the classes of every unpacked AAR on the class path by extracting
#     classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  2. links app res + all library res with Debian's aapt (v1) against framework-res.apk (API 29),
#     generating R.java for the app package and for every library package (--extra-packages),
#     and the resource apk that Robolectric loads (test_config.properties -> android_resource_apk)
# usage: aapt.sh <basedir> <builddir>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$OUT/generated-sources/aapt
APKDIR=$OUT/aapt
mkdir -p "$GEN" "$APKDIR" "$OUT/classes" "$OUT/test-classes"
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unz() { # <zip> <dest dir>
  local z=$1 dest=$2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -qo "$z" -d "$dest"
  else (cd "$dest" && jar xf "$z"); fi
}

# unzip each copied AAR into its own directory
for kind in aar aar-test; do
  rm -rf "$OUT/$kind"; mkdir -p "$OUT/$kind"
  if [ -d "$OUT/$kind-files" ]; then
    for f in "$OUT/$kind-files"/*.aar; do
      [ -f "$f" ] || continue
      n=$(basename "$f" .aar); unz "$f" "$OUT/$kind/$n"
    done
  fi
done

# aapt v1 cannot read two things that AARs built by aapt2-era tooling contain:
#  - <id name="x"/> in values files  -> <item type="id" name="x"/>
#  - a format on a framework attr inside <declare-styleable> (constraintlayout 2.1.x:
#    <attr format="dimension" name="android:translationX"/>) -> "already defined"
for f in "$OUT"/aar/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' "$f"
done

extract() { # <aar dir> <dest>
  local d=$1 dest=$2
  if [ -f "$d/classes.jar" ]; then unz "$d/classes.jar" "$dest"; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$dest"; done
  fi
  return 0
}

res_args=()
pkgs=()
for d in "$OUT"/aar/*/; do
  d=${d%/}
  extract "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # library R class is needed when the library declares resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
if [ -d "$OUT/aar-test" ]; then
  for d in "$OUT"/aar-test/*/; do extract "${d%/}" "$OUT/test-classes"; done
fi

# jar manifests/signatures of the libraries mean nothing in a class directory
rm -f "$OUT"/classes/META-INF/MANIFEST.MF "$OUT"/classes/META-INF/*.SF "$OUT"/classes/META-INF/*.RSA "$OUT"/classes/META-INF/*.DSA \
      "$OUT"/test-classes/META-INF/MANIFEST.MF

# -S order = priority (leftmost wins; the app's res first, then the libraries, alphabetically -
# no library overrides another's resource in this set). --auto-add-overlay lets the later -S dirs
# add new resources. "nothing matches overlay file ... for flavor watch-v20" warnings are harmless.
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"

assets=()  # src/main/assets (the Lottie animations the screens load), when it exists
if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" "${assets[@]}" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$APKDIR/resources.ap_"
