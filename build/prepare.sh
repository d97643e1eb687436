#!/bin/bash
# Build step run by Maven (initialize phase): unpacks the support AARs' classes into target/classes,
# packages src/main/res with Debian's aapt (R for com.pelritec.games and the extra packages),
# writes Robolectric's test_config.properties and builds the JNI stand-in libPelriTec.so.
set -e
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
aar="$target/aar"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aar/x" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools" "$target/native"

# 1. AARs: classes.jar (and libs/*.jar) unpacked into target/classes, res/ kept for aapt.
packages="com.cy.tlsy.io"
resdirs=()
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  d="$aar/x/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    packages="$packages:$pkg"
  fi
done
mkdir -p "$target/classes"
if [ ! -f "$aar/unpacked" ]; then
  for j in "$aar"/x/*/classes.jar "$aar"/x/*/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && unzip -qo "$j" -x 'META-INF/*')
  done
  touch "$aar/unpacked"
fi

# 2. Resources.
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/robolectric-config/resources.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/AndroidManifest.xml
android_resource_apk=$target/robolectric-config/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.pelritec.games
PROPS

# 3. JNI stand-in for the native library PelriTec.
jh="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")/include"
gcc -shared -fPIC -O2 -I"$jh" -I"$jh/linux" "$root/stubs/native/PelriTec.c" -o "$target/native/libPelriTec.so"
