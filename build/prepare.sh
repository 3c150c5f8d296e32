#!/usr/bin/env bash
# Puts the support library AARs (copied to target/aar by the dependency plugin) on the class
# path, links our resources with theirs through Debian's aapt, and readies the test host:
# Robolectric's resource config, the backend stand-in's key pair and its host name.
set -euo pipefail
target=$PWD/target
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS

if [ ! -f "$target/appserver.jks" ]; then
    keytool -genkeypair -alias appserver -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=appserver.example -ext SAN=dns:appserver.example \
        -keystore "$target/appserver.jks" -storepass changeit -keypass changeit
fi
echo "127.0.0.1 appserver.example localhost" > "$target/hosts"
