#!/usr/bin/env bash
# Android step of the Maven build (generate-sources): unpacks the classes of the AAR dependencies
# (listed by dependency:build-classpath) and compiles src/main/res with Debian's aapt into R.java
# (the app's package and every AAR's package) and the resource package Robolectric reads.
# Usage: android-resources.sh <main AARs list> <all AARs list> <framework-res.apk>
set -euo pipefail
main_list=$1 all_list=$2 framework=$3
target=target
work=$target/aar
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
res_args=() packages=()
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  dir=$work/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  if grep -qxF "$aar" <(tr ':' '\n' < "$main_list"); then out=$target/classes; else out=$target/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar" && rm -rf META-INF)
  done
  if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ]; then
    # aapt 10 rejects <id name="x"/> in values: give it the long form
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < <(tr ':' '\n' < "$all_list")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  --custom-package com.neogls.prismandroid -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
