#!/usr/bin/env bash
# Part of the Maven build (antrun, generate-sources): unzips the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes into target/classes, runs aapt for the app's R, every AAR's R and the resources.ap_ that Robolectric
# reads, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; target=$2
aars=$target/aar; gen=$target/generated-sources/r; classes=$target/classes
mkdir -p "$gen" "$classes"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit 11: the jar holds no class (support-v4 is an empty umbrella)
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    if [ -f "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "$extra" \
    -F "$target/resources.ap_"
conf=$target/robolectric-config/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.renmeren.comeonhealth
PROPS
