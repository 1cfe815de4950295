#!/bin/sh
# Android build steps that Maven has no plugin for here: unpack the AARs, run aidl, aapt (R.java and the
# resource package that Robolectric reads) and gcc (the libsns_api stand-in). Called by pom.xml.
set -e
T="$1"; JH="$2"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/aidl" "$T/native" "$T/aar-res"
RES="-S $B/src/main/res"; PKGS=""
for a in "$T"/aar/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar)
  unzip -qo "$a" classes.jar -d "$T/aar-res/$n" 2>/dev/null && unzip -qo "$T/aar-res/$n/classes.jar" -d "$T/classes" -x 'META-INF/*'
  if unzip -l "$a" | grep -q ' res/.*/'; then
    unzip -qo "$a" 'res/*' AndroidManifest.xml -d "$T/aar-res/$n"
    RES="$RES -S $T/aar-res/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-res/$n/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
for a in "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  unzip -p "$a" classes.jar > "$T/aar-test.jar" && unzip -qo "$T/aar-test.jar" -d "$T/test-classes" -x 'META-INF/*'
done
PKGS=${PKGS#:}
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" $RES \
  ${PKGS:+--extra-packages $PKGS} -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
for f in $(find "$B/src/main/aidl" -name '*.aidl'); do aidl -I"$B/src/main/aidl" -o"$T/generated-sources/aidl" "$f"; done
if [ -d "$B/stubs/native" ]; then
  gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libsns_api.so" "$B"/stubs/native/*.c
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.zenbeza.social
P
