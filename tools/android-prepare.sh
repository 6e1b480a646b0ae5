#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes), makes the placeholder art listed in
# src/main/placeholders.txt, makes R with Debian's aapt from src/main/res, that art and the AARs' res,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD; T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes/com/android/tools" "$T/aar-x" "$T/generated-sources/r"
res=(); pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    touch "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ART=$T/generated-art
if [ ! -d "$ART" ] || [ src/main/placeholders.txt -nt "$ART" ] || [ -n "$(find src/main/assets -newer "$ART" 2>/dev/null | head -1)" ]; then
  rm -rf "$ART"; mkdir -p "$ART/res" "$ART/assets"
  [ -d src/main/assets ] && cp -r src/main/assets/. "$ART/assets/"
  java -Djava.awt.headless=true tools/Placeholders.java src/main/placeholders.txt "$ART"
fi
# The APK's root holds assets/, which code reads through the class loader (getResourceAsStream("/assets/...")).
mkdir -p "$T/classes/assets" && cp -r "$ART/assets/." "$T/classes/assets/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$ART/res" "${res[@]}" -A "$ART/assets" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$ART/assets
android_custom_package=com.calrovel.live
PROPS
