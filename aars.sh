#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar/{main,test}, puts their classes into target/classes (test ones into target/test-classes)
# and links the app's resources with theirs through aapt, which writes every package's R.java and the
# resource table Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=()
pkgs=com.renbevo.sclib
for scope in main test; do
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    mkdir -p "$dest"
    for aar in "$t"/aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        d=$t/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        if [ "$scope" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            res+=(-S "$d/res")
            pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$pkgs" -F $t/resources.ap_
