#!/usr/bin/env bash
# Build step (run by the antrun plugin): puts the classes of each unpacked AAR on the class path,
# runs Debian's aapt over src/main/res and the AARs' res/ to make R.java and the resource package,
# and writes the test_config.properties that tells Robolectric where they are.
#   build/aar.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar="$target/aars/$name"
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
    # androidx.test:monitor comes with Robolectric: surefire puts its classes.jar on the test
    # class path (additionalClasspathElements).
    case "$name" in androidx.test.*) continue;; esac
    if [ -f "$aar/classes.jar" ]; then
        (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} -A "$base/src/main/assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.elvatix.luck.paradisegolf
PROPS
