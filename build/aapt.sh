#!/usr/bin/env bash
# Makes what Maven cannot: unpacks the AARs that copy-dependencies left in target/aars (their
# classes onto the class path, their res/ for aapt), then runs Debian's aapt to make R.java for the
# app and each library package, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar $T/generated-sources/r $T/test-aar-classes
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-aar-classes
res_args=(-S src/main/res)
packages=()
unpack() { # aar, classes destination
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/$name
  mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2"; done
  echo "$dir"
}
for aar in $T/aars/main/*.aar; do
  dir=$(unpack "$aar" $T/classes)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -s "$dir/R.txt" ] && packages+=("$pkg")
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-aar-classes >/dev/null
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FRAMEWORK" \
  -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} -F $T/app.ap_
