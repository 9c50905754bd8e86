#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (target/aar-test for tests), puts their classes
# on the class path, and links their resources with the app's into the R classes and the resource
# apk that Robolectric reads. Debian's aapt (Android 10) links against Debian's framework-res.apk.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aar-unpacked
gen=$target/generated-sources/r
mkdir -p "$out" "$target/classes" "$target/test-classes" "$gen"
res_args=()
packages=(com.ex.game.mi)

unpack() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' || true
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  local pkg
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  return 0
}

for aar in "$target"/aar/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

# aapt's default ignore pattern less <dir>_*: bundled configs sit in folders named by their hidden key.
args=(package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework"
      -J "$gen" -F "$target/resources.apk"
      --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:!CVS:!thumbs.db:!picasa.ini:!*~')
[ -d "$root/src/main/res" ] && args+=(-S "$root/src/main/res")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt "${args[@]}" "${res_args[@]}" --extra-packages "$extra"
