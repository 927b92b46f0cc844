#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: Maven puts no AAR on a class path, so this unpacks each
# AAR, puts its classes on the main (or test) class path, then has aapt write R for the app and
# every AAR package together with the resource package that Robolectric loads.
# Arguments: local repository, framework-res.apk, main AARs, test AARs (space separated lists).
set -e
repo=$1; framework=$2; main_aars=$3; test_aars=$4; out=target/aar

dir_of() {
  local a; a=$(dirname "$(dirname "$1")")
  echo "$out/$(dirname "${a#$repo/}" | tr / .).$(basename "$a")"
}

unpack() {
  local classes=$1 f d j; shift
  for f in "$@"; do
    d=$(dir_of "$f")
    mkdir -p "$d" "$classes"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$classes" -x 'META-INF/*'; fi
    done
  done
}

unpack target/classes $main_aars
unpack target/test-classes $test_aars

res=(); pkgs=()
for f in $main_aars; do
  d=$(dir_of "$f")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
