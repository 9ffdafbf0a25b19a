#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and
# runs Debian's aapt over the app's and the libraries' resources: R sources,
# the resources apk, and the config through which Robolectric reads them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$aar/test-classes" "$target/test-config/com/android/tools"
res_args=(-S "$base/src/main/res")
packages=()
unpack() { # $1 = aar file, $2 = where its classes go
  local name dir
  name=$(basename "$1" .aar)
  dir=$aar/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  fi
}
for f in "$aar"/test/*.aar; do unpack "$f" "$aar/test-classes"; done
for f in "$aar"/compile/*.aar; do
  unpack "$f" "$target/classes"
  dir=$aar/unpacked/$(basename "$f" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brivanor.app.xinyi
PROPS
