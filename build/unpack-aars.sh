#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars:
#  - classes.jar (META-INF included: Kotlin needs its .kotlin_module files) and libs/*.jar go straight
#    into target/classes, which is on every class path;
#  - res/ and AndroidManifest.xml go to target/aar-unpacked/<aar name>/ for build/aapt.sh.
set -euo pipefail
cd "$(dirname "$0")/.."

aars=target/aars
out=target/aar-unpacked
classes=target/classes

rm -rf "$out"
mkdir -p "$out" "$classes"
shopt -s nullglob
list=("$aars"/*.aar)
[ ${#list[@]} -gt 0 ] || { echo "unpack-aars: no AARs in $aars" >&2; exit 1; }

for aar in "${list[@]}"; do
  dir="$out/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/AndroidManifest.xml" ] || { echo "unpack-aars: $aar has no AndroidManifest.xml" >&2; exit 1; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  rm -rf "$dir/classes.jar" "$dir/libs"
done
# a module-info would make javac treat target/classes as a named module
rm -f "$classes/module-info.class" "$classes"/META-INF/versions/*/module-info.class
echo "unpack-aars: ${#list[@]} AARs unpacked"
