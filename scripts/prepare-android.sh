#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path),
# then runs Debian's aapt once to make R and the resource apk that Robolectric loads.
# Usage: scripts/prepare-android.sh <target dir>
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-unpacked"
gen="$target/generated-sources/aapt"
testres="$target/generated-test-resources/com/android/tools"
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$testres" "$target/classes" "$target/test-classes"

unpack() { # aar dir, classes output
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$work/$name"
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt 10 rewrites: bare <id name=…/>, format= on re-declared android: attrs, @id/ in layouts
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  true
}

res_args=()
pkgs=()
for kind in aars test-aars; do
  out="$target/classes"; [ "$kind" = test-aars ] && out="$target/test-classes"
  for aar in "$target/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    # the test copy holds the runtime AARs too: only the test-only ones go to test-classes
    [ "$kind" = test-aars ] && [ -f "$target/aars/$(basename "$aar")" ] && continue
    unpack "$aar" "$out"
    dir="$work/$(basename "$aar" .aar)"
    if [ "$kind" = aars ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p "$root/src/main/assets"
aapt package -f -m --auto-add-overlay -J "$gen" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"

cat > "$testres/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.ralrovex.android.nissan
PROPS
