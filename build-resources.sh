#!/usr/bin/env bash
# Run by the build (maven-antrun-plugin): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path and makes R and the resource APK with aapt.
# $1: the framework-res.apk to link against.
set -euo pipefail
cd target
res=() packages=()
for kind in main test; do
    classes=classes; [ $kind = test ] && classes=test-classes
    mkdir -p $classes
    for aar in aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d $classes; fi
        done
        [ $kind = main ] || continue
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$1" \
    -S ../src/main/res "${res[@]}" --extra-packages "$extra" -J generated-sources/r -F resources.ap_
