#!/bin/sh
# Run by Maven (generate-sources) in target/: unzips the AARs (their classes onto the class path)
# and the pull-to-refresh apklib, then one aapt call makes every R and the resource table.
set -e
BASE=$1
rm -rf aar apklib generated-sources/r
mkdir -p aar apklib classes generated-sources/r test-classes/com/android/tools
RES=''
for f in deps/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d classes -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d "aar/$n/res" ]; then RES="$RES -S aar/$n/res"; fi
done
unzip -qo deps/*.apklib -d apklib
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES -S apklib/res \
  -A "$BASE/src/main/assets" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.handmark.pulltorefresh.library \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=net.bravatix\n' \
  "$BASE/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
