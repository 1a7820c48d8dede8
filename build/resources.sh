#!/usr/bin/env bash
# Called by the build from target/: unpacks the AARs, puts their classes on the class paths,
# and has aapt make R (final ids, also for each library's package) and the resource package.
set -e
basedir=$1
framework_res=$2
mkdir -p classes test-classes generated-sources/r
for f in aar/*.aar test-aar/*.aar; do rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; done
for j in aar/*/classes.jar; do unzip -qo "$j" -d classes -x 'META-INF/*'; done
for j in test-aar/*/classes.jar; do unzip -qo "$j" -d test-classes -x 'META-INF/*'; done
res=() pkgs=
for a in aar/*/; do
  [ -d "$a/res" ] && res+=(-S "$a/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml" -S "$basedir/src/main/res" "${res[@]}" \
  -A "$basedir/src/main/assets" -I "$framework_res" -J generated-sources/r -F resources.ap_ --extra-packages "${pkgs#:}"
