#!/bin/sh
# Run by Maven in initialize: unpacks each AAR in target/aar (its classes into target/classes, its
# res/ for aapt), then has Debian's aapt package the manifest and resources into target/resources.apk
# and write R for com.lorrovio.vlife and the AAR packages into target/generated-sources/r.
# Robolectric finds the APK through com/android/tools/test_config.properties on the test classpath.
set -e
base=$1
target=$2
frameworkres=$3
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
resdirs=""
packages=""
for aar in "$target"/aar/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs="$resdirs -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resdirs \
  -I "$frameworkres" -J "$target/generated-sources/r" \
  --extra-packages "${packages#:}" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.lorrovio.vlife
PROPS
