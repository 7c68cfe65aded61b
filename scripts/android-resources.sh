#!/bin/bash
# Build step for Maven (generate-sources): Maven never puts an .aar on a class path, so this
# unpacks each library aar's classes into target/classes (test-only aars into target/test-classes),
# then runs Debian's aapt over the app's res/ and every library's res/ to make R for the app and
# each library package, and the resource apk that Robolectric reads (assets inside it).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

runtime=$(tr ':' ' ' < "$out/aars-runtime.txt")
res_args=()
packages=()

unpack() { # unpack AAR INTO_DIR
    local dir="$out/aar/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    rm -rf "$2/META-INF"
}

for aar in $runtime; do
    unpack "$aar" "$out/classes"
    dir="$out/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

for aar in $(tr ':' ' ' < "$out/aars-test.txt"); do
    case " $runtime " in *" $aar "*) ;; *) unpack "$aar" "$out/test-classes" ;; esac
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

base=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.mibevan.kiemhiep
PROPS
