#!/usr/bin/env bash
# Run by the pom (antrun, generate-sources): unpacks the aars that copy-dependencies put in
# target/aars, merges their classes into target/classes (support library) and target/test-classes
# (Robolectric's own aars), makes R and the compiled resources with Debian's aapt, and writes the
# test_config.properties that Robolectric reads.
set -e
t=$PWD/target
for a in "$t"/aars/*/*.aar; do unzip -qo "$a" -d "${a%.aar}"; done
for j in "$t"/aars/compile/*/classes.jar; do unzip -qo "$j" -d "$t/classes"; done
for j in "$t"/aars/test/*/classes.jar; do unzip -qo "$j" -d "$t/test-classes"; done
res=$(for d in "$t"/aars/compile/*/res; do printf -- '-S %s ' "$d"; done)
packages=$(grep -ho 'package="[^"]*"' "$t"/aars/compile/*/AndroidManifest.xml | cut -d'"' -f2 | paste -sd:)
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.rk.online.movies\n' \
    "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
