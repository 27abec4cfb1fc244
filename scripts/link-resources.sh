#!/bin/bash
# Does for this Maven build what Android's Gradle plugin does: puts the classes of each AAR in the
# dependency tree on the class paths (target/classes, target/test-classes for the test-only ones),
# links src/main/res with the AARs' res through Debian's aapt, compiles the R classes of the app and
# of each AAR package, and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $target/aar/unpacked $target/generated-sources/r
mkdir -p $target/classes $target/test-classes/com/android/tools $target/generated-sources/r $target/assets
resources=(-S src/main/res)
packages=()
for kind in main test; do
    for aar in $target/aar/$kind/*.aar; do
        dir=$target/aar/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        classes=$target/classes
        if [ $kind = test ]; then classes=$target/test-classes; fi
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $classes; fi
        if [ $kind = test ]; then continue; fi
        # AndroidX's res declares some of the support library's attributes in other formats: the app
        # and its layouts use the support library's, so AndroidX's classes get R fields alone.
        if [ -d "$dir/res" ] && [[ $(basename "$aar") != androidx.* ]]; then resources+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" -I $framework \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J $target/generated-sources/r -F $target/resources.ap_
javac -nowarn -encoding UTF-8 -d $target/classes $(find $target/generated-sources/r -name R.java)
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_merged_assets=$PWD/$target/assets
android_custom_package=com.peltevel.android.internet.speed.meter.test.master.wifi.booster
PROPERTIES
