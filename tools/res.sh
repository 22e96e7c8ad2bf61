#!/bin/bash
# Puts the AARs' classes on the class path, compiles the app's and the AARs' resources with aapt
# into target/resources.ap_, makes the R classes and the assets (target/assets), and tells
# Robolectric where they are.
set -e
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for a in $t/aar/*.aar $t/test-aar/*.aar; do mkdir -p ${a%.aar} && unzip -qo $a -d ${a%.aar}; done
for d in $t/aar/*/; do [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*'); done
for d in $t/test-aar/*/; do [ -f $d/classes.jar ] && (cd $t/test-classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*'); done
# aapt v1 knows no API-31 attributes, which the splash screen names for Android 12
rm -rf $t/aar/core-splashscreen/res/values-v31
# aapt reads <id> only in its older form
sed -i 's#<id name=#<item type="id" name=#g' $t/aar/*/res/values/values.xml 2>/dev/null || true
S=""; P=""
for d in $t/aar/*/; do
  [ -d $d/res ] && S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && [ -f $d/R.txt ] && P="$P:$pkg"
done
# the ephemeris the app loads at start: 1142 records of 32 days from JD 2425961.5 (1929-12-16)
mkdir -p $t/assets/ephemeris
if [ ! -s $t/assets/ephemeris/ephemeris-1930-2030.405 ]; then
  gcc -O2 -o $t/ephemeris tools/ephemeris.c -lswe -lm
  $t/ephemeris $t/assets/ephemeris/ephemeris-1930-2030.405 2425961.5 1142
fi
# the bundled text database
rm -f $t/assets/astrology_db.db
sqlite3 $t/assets/astrology_db.db < src/main/db/astrology_db.sql
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A $t/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${P#:}
# the build time the About screen shows
mkdir -p $t/generated-sources/r/build
printf 'package build;\n\npublic final class BuildConfig {\n    public static final long TIMESTAMP = %s000L;\n}\n' "$(date +%s)" > $t/generated-sources/r/build/BuildConfig.java
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dorvelor.astrologyapp
P
