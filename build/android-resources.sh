#!/usr/bin/env bash
# Runs in Maven's generate-sources: unpacks the aars that Maven copied to target/aars, puts each unpacked aar's classes into target/classes and runs Debian's aapt
# over the app's manifest, res/ and assets/ with each aar's res/, writing R (for the app and every package named below)
# into target/generated-sources/r and the resources apk that Robolectric reads into target/resources.apk;
# the test-only aars' classes go into target/test-classes.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
packages="com.ralsadex.mibc.library:com.zalvilor.android.cameralib:com.example.fbsdk_export"
res=(-S src/main/res)
for file in "$out"/aars/*.aar; do
  [ -f "$file" ] || continue
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then (cd "$out/classes" && unzip -qo "../../$aar/classes.jar" -x 'META-INF/*' >/dev/null); fi
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && (cd "$out/classes" && unzip -qo "../../$jar" -x 'META-INF/*' >/dev/null); done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
# the test libraries' aars (androidx.test's monitor): classes only, for the tests
mkdir -p "$out/test-classes"
for file in "$out"/test-aars/*.aar; do
  [ -f "$file" ] && [ ! -f "$out/aars/${file##*/}" ] || continue
  unzip -p "$file" classes.jar > "$out/test-aars/classes.jar" && (cd "$out/test-classes" && unzip -qo ../test-aars/classes.jar -x 'META-INF/*' >/dev/null)
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.apk"
