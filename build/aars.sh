#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/<scope>, puts their classes
# on the class path (the given output folder) and, for main, runs Debian's aapt over the app's
# resources and the AARs' resources to make R and the resource apk that Robolectric reads.
# Usage: build/aars.sh main|test OUTPUT_DIR [MODULE_PACKAGES]
set -euo pipefail
scope=$1 out=$2 modules=${3:-}
target=target
mkdir -p "$out"
res_args=() packages=()
for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aars/unpacked/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ "$scope" = main ] || exit 0

extra=$(IFS=:; echo "${packages[*]}")
[ -n "$modules" ] && extra="$modules${extra:+:$extra}"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/aapt" "$target/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/aapt" \
    -F "$target/aapt/resources.ap_" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra"
