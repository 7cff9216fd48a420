#!/bin/bash
# Resource step of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AAR dependencies (classes into target/classes, res/ for aapt), runs Debian's aapt
# once for the app and every library package (R.java, Manifest.java and the resource apk), and
# writes the test_config.properties that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar-unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir/.stamp"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

out="$target/aapt-out"
rm -rf "$out"
mkdir -p "$out"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$out" \
    -F "$target/resources.ap_"

# copy only the generated sources that changed, so an unchanged build compiles nothing
( cd "$out" && find . -name '*.java' ) | while read -r f; do
    dest="$target/generated-sources/r/$f"
    if ! cmp -s "$out/$f" "$dest"; then
        mkdir -p "$(dirname "$dest")"
        cp "$out/$f" "$dest"
    fi
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixnovik.homehelperm
PROPS
