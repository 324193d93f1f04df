#!/usr/bin/env bash
# Links the app's resources and assets with Debian's aapt against framework-res.apk: writes the R
# classes (the app's, its libraries' and every AAR's), target/resources.ap_ and the
# test_config.properties through which Robolectric finds the manifest and the resource APK.
set -euo pipefail
app="$(cd "$(dirname "$0")" && pwd)"; root="$(dirname "$app")"; t="$app/target"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW is missing: apt-get install android-framework-res" >&2; exit 1; }
# the R packages that the project's own code names, besides the manifest's
OWN_R_PACKAGES="com.brirario.my20.android2:com.pridatra:com.brirario.eldlogapi:com.brirario.timesheetgraphapi"
aars="$root/aar-deps/target/aars"
args=(-S "$root/src/main/res"); [ -d "$root/stubs/res" ] && args+=(-S "$root/stubs/res")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
pkgs="$OWN_R_PACKAGES"
IFS=":" read -ra order < "$root/aar-deps/target/aar-order.txt" || true
for f in "${order[@]}"; do
  d="$aars/$(basename "$f" .aar)"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$FW" -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$package
PROPS
