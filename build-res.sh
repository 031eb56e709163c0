#!/usr/bin/env bash
# Called by the Maven build (generate-sources): puts the classes of every unpacked AAR into
# target/classes, then runs Debian's aapt once over the app's and the libraries' resources to make
# the R classes (app package plus each library package) and the resource package that Robolectric
# loads, and writes Robolectric's test_config.properties pointing at them.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=()
PKGS=()
for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)/"
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
        RES+=(-S "$d"res)
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/app.ap_"
B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/app.ap_
android_custom_package=com.torvoria.io.newstickerstudio.makestickers
PROPS
