#!/usr/bin/env bash
# Links src/main/res with every AAR's res (unpacked by build/unpack-aars.sh) using Debian's aapt:
# writes R.java for the app and for each AAR's package to target/generated-sources/r, the resource
# table to target/resources.ap_, and Robolectric's test_config.properties to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)

framework=/usr/share/android-framework-res/framework-res.apk
manifest=src/main/AndroidManifest.xml
unpacked=target/aar-unpacked
scratch=target/aar-res
gen=target/generated-sources/r

command -v aapt >/dev/null || { echo "aapt: not installed (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "aapt: $framework missing (apt-get install -y android-framework-res)" >&2; exit 1; }

rm -rf "$scratch" "$gen" target/resources.ap_
mkdir -p "$scratch" "$gen" target/test-classes/com/android/tools

shopt -s nullglob
res_args=(-S src/main/res)
packages=()
for dir in "$unpacked"/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] || { echo "aapt: no package in $dir/AndroidManifest.xml" >&2; exit 1; }
  packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$scratch/$name"
    python3 build/fix-aar-res.py "$scratch/$name"
    res_args+=(-S "$scratch/$name")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.peltavia.tube | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$framework" \
  -J "$gen" -F target/resources.ap_ \
  ${extra:+--extra-packages "$extra"}

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/$manifest
android_custom_package=com.peltavia.tube
PROPS
echo "aapt: linked src/main/res with ${#packages[@]} libraries"
