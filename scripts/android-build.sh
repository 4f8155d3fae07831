#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR libraries' classes onto the classpath (tests'
# AARs onto the test classpath), then Debian's aapt makes com.garraTo.TikTok.R and the libraries'
# R classes (same ids) and the resource APK with the assets, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
material=() appcompat=() rest=() pkgs=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/unpacked/$name
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case $aar in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  # Test AARs and support-compat (its font attrs clash with androidx.core's) give classes only.
  case $aar in */test/*|*/support-compat-*) continue ;; esac
  [ -d "$d/res" ] || continue
  case $name in material-*) material=(-S "$d/res") ;; appcompat-1*) appcompat=(-S "$d/res") ;; *) rest+=(-S "$d/res") ;; esac
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${material[@]}" "${appcompat[@]}" "${rest[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/aapt" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.garraTo.TikTok
PROPS
