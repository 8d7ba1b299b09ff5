#!/bin/bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path, links the resources
# with aapt2 into target/res.ap_ and R, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
app=$PWD
cd target
rm -rf res-c r && mkdir -p res-c r classes test-libs/com/android/tools
fw=/usr/share/android-framework-res/framework-res.apk
pkgs= ; libs=
for aar in aar/*.aar test-aar/*.aar; do
    d=${aar%.aar}; out=classes
    [[ $aar == test-* ]] && out=test-libs
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    [[ $aar == test-* ]] && continue
    if [ -d "$d/res" ]; then
        aapt2 compile --dir "$d/res" -o "res-c/$(basename "$d").zip"
        libs="$libs -R res-c/$(basename "$d").zip"
    fi
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt2 compile --dir "$app/src/main/res" -o res-c/app.zip
aapt2 link -o res.ap_ -I $fw --manifest "$app/src/main/AndroidManifest.xml" --java r \
    --extra-packages "${pkgs#:}" --auto-add-overlay $libs -R res-c/app.zip -A "$app/src/main/assets"
cat > test-libs/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_resource_apk=$PWD/res.ap_
android_custom_package=com.prisario.ibnkathir
EOF
