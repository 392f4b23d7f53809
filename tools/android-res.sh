#!/usr/bin/env bash
# Android resource step for the Maven build of com.dorlara.fast (run by exec-maven-plugin in generate-sources).
# Inputs : target/aar-files/*.aar   (copied there by maven-dependency-plugin copy-dependencies)
# Outputs: target/classes/            <- every AAR's classes.jar (+ libs/*.jar) unzipped
#          target/generated-sources/r <- R.java for the app package and every library package
#          target/android/res.ap_     <- compiled resources (binary), read by Robolectric
#          target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T
# 1. tools: Debian's aapt v1 and the API-29 framework-res.apk (installed once, as root)
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res: installing aapt and android-framework-res" >&2
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -q >/dev/null
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q aapt android-framework-res >/dev/null
fi

# 2. unpack AARs (copied by maven-dependency-plugin) and put their classes on the class path:
#    unzip classes.jar (+ libs/*.jar) into target/classes
rm -rf $T/aars; mkdir -p $T/aars $T/classes
for f in $T/aar-files/*.aar; do unzip -qo "$f" -d "$T/aars/$(basename "$f" .aar)"; done
for d in $T/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
done

# 3. AAR res -> aapt-v1-compatible copies (aapt2-only syntax rewritten)
RES=$T/android/aar-res; rm -rf "$RES"; mkdir -p "$RES"
S=(-S src/main/res); PKGS=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$RES/$n"; S+=(-S "$RES/$n")
  fi
  # every library with a non-empty R.txt gets its own R class
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
find "$RES" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr(?:\s+format="[^"]*")?\s+name="(android:[^"]*)"(?:\s+format="[^"]*")?\s*\/>/<attr name="$1"\/>/g'

# 4. framework attrs newer than API 29 that AAR res name (android:lStar, API 31):
#    a tiny "android" package (-x = package id 0x01) with the real public ids, given to aapt before framework-res.apk
FX=$T/android/fw-extra; mkdir -p "$FX/res/values"
echo '<manifest package="android"/>' > "$FX/AndroidManifest.xml"
cat > "$FX/res/values/public.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$FX/AndroidManifest.xml" -S "$FX/res" -F "$T/android/fw-extra.apk"

# 5. link: R.java for app + libraries, and the resource APK
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I "$T/android/fw-extra.apk" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" -F "$T/android/res.ap_" 2>&1 | { grep -v 'ResourceType W' || true; }

# 6. tell Robolectric where the resources are (same file AGP writes for includeAndroidResources)
P=$T/test-classes/com/android/tools; mkdir -p "$P"
B=$(pwd)
cat > "$P/test_config.properties" <<PROPS
android_resource_apk=$B/$T/android/res.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS

# 7. the stand-in for the IKEv2 engine's native library (stubs/native): Ikev2Plugin loads "androidbridge"
mkdir -p $T/native
gcc -shared -fPIC -o $T/native/libandroidbridge.so stubs/native/androidbridge.c
