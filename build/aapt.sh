#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched and runs Debian's aapt over the app's and the AARs' resources:
# R classes into target/generated-sources/r, packaged resources into target/resources.ap_; the
# AARs' classes go into target/classes, as Maven puts no AAR on a class path.
set -euo pipefail
aars=$1 target=$2 classes=$3 framework=$4
root=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$root/src/main/res")
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$classes"
    (cd "$dir" && unzip -qo "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -qo "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
gen=$target/generated-sources/r
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" -J "$gen" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat:android.support.graphics.drawable:android.support.v4 \
  -F "$target/resources.ap_"
rm -f "$gen/com/fennonor/app/Manifest.java"
