#!/bin/sh
# Explodes the AARs that maven-dependency-plugin copied, puts their classes where Maven's class paths
# already look, runs aapt over app + library resources (R.java for every package + a resource APK),
# and writes Robolectric's com/android/tools/test_config.properties.
# usage: android-resources.sh <project.build.directory> <app package>
set -eu
T=$1 PKG=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar/exploded
rm -rf "$X" && mkdir -p "$X/main" "$X/test" "$T/classes" "$T/test-classes"

explode() { # $1 = aar file, $2 = main|test, $3 = class output dir
  d=$X/$2/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$3"
  done
  rm -f "$3/META-INF/MANIFEST.MF"
  return 0
}
for f in "$T"/aar/main/*.aar; do explode "$f" main "$T/classes"; done
for f in "$T"/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$f")" ] || explode "$f" test "$T/test-classes"
done

# Library resources: one -S per AAR res/ (app res first = highest priority), one --extra-packages
# entry per AAR manifest package, so every library gets its own R class with the app's final ids.
S="" PKGS=""
for d in "$X"/main/*; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS="$PKGS:$p"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) does not know aapt2's <id name=".."/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
  fi
done
PKGS=${PKGS#:}

# A tiny second "android" package that adds framework attributes newer than API 29 under their real
# public ids (from android.R.attr of android-all 35); aapt merges it with framework-res.apk.
E=$T/framework-ext
mkdir -p "$E/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$E/AndroidManifest.xml"
cat > "$E/res/values/public.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$E/AndroidManifest.xml" -S "$E/res" -F "$E/framework-ext.apk"

mkdir -p "$T/generated-sources/r"
# aapt v1 knows only API 29's foregroundServiceType values; Robolectric reads the source manifest itself
sed 's/ android:foregroundServiceType="[^"]*"//' "$BASE/src/main/AndroidManifest.xml" > "$T/AndroidManifest.xml"
# shellcheck disable=SC2086
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" -S "$BASE/src/main/res" $S \
  -I "$FW" -I "$E/framework-ext.apk" --min-sdk-version 26 --target-sdk-version 35 \
  --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1
then
  grep -v 'ResourceType W' "$T/aapt.log" >&2; exit 1
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
