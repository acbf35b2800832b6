#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R (app, own library packages, each AAR) with aapt.
set -euo pipefail
out="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
res_args=(-S "$root/src/main/res")
packages="com.mikhaellopez.circularimageview:com.j.loading:com.ripple.library.widget.button.res.attrs"
unpack() { # $1 aar, $2 classes dir
  local name dir
  name="$(basename "$1" .aar)"; dir="$out/aar/$name"
  mkdir -p "$dir"; (cd "$dir" && jar xf "$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
}
for aar in "$out"/aar-files-main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aar-files-test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$out/test-classes"; done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock
PROPS
