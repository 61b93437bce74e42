#!/usr/bin/env bash
# Android build steps that Maven lacks, run by pom.xml in the initialize phase:
# 1. unpacks each AAR (copied to target/aar by the dependency plugin) and puts its classes on the
#    class path by unpacking classes.jar and libs/*.jar into target/classes;
# 2. Debian's aapt builds the resource APK (manifest, res/, assets/, the libraries' res/) and the
#    libraries' R classes; the app's own R classes are the committed ones, so aapt's copies go;
# 3. writes the test config through which Robolectric reads that APK.
set -euo pipefail
target=target
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# The app's own classes are built anew: kapt would take stale ones for its output and skip them.
rm -rf "$target/classes/com/galdatix" "$target/classes/coil"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        # aapt 1 reads <item type="id"> for aapt 2's <id>, and its framework (API 29) has no lStar.
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/galdatix/R.java" "$target/generated-sources/r/coil/base/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.galdatix
PROPS
