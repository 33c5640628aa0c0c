#!/bin/bash
# Unpacks the AAR dependencies, makes R and the resource package with Debian's aapt, and writes the
# config that tells Robolectric where the merged manifest and the resource package are.
# Arguments: the build directory and the project's root.
set -e
cd "$1"
rm -rf aar aar-classes gen
mkdir -p aar aar-classes gen test-classes/com/android/tools
S=""; P=""
for f in aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p aar/$n; (cd aar/$n && unzip -qo ../../$f)
  if [ -f aar/$n/classes.jar ]; then
    (cd aar-classes && unzip -qo ../aar/$n/classes.jar -x 'META-INF/*')
  fi
  [ -d aar/$n/res ] && S="$S -S aar/$n/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml | head -1)"
done
aapt package -f -m -J gen -M "$2/src/main/AndroidManifest.xml" -S "$2/src/main/res" $S \
  -A "$2/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages "${P#:}" -F app.ap_
cat > test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$2/src/main/AndroidManifest.xml
android_resource_apk=$1/app.ap_
android_custom_package=com.valtabex.android.drqian
CONF
