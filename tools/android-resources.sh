#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs and puts their classes on the class path (in
# target/classes), links the app's and the AARs' resources with Debian's aapt into R.java for each
# package and a resource apk, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes/com/android/tools" "$gen" "$target/aar"

resources=(-S "$base/src/main/res")
packages=cynelia.com.occasio
for file in "$target"/aars/*.aar; do
  aar=$target/aar/$(basename "$file" .aar)
  if [ ! -d "$aar" ]; then unzip -qo "$file" -d "$aar"; fi
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -d "$aar/res" ]; then
    # aapt v1 does not know the <id name="x"/> short form.
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    resources+=(-S "$aar/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -n "$package" ]; then packages=$packages:$package; fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$gen" -F "$target/resources.ap_"

cat > "$classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=cynelia.com.app
PROPERTIES
