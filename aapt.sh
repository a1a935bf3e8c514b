#!/usr/bin/env bash
# Run by Maven in generate-sources: opens the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths and makes R and target/resources.ap_ with aapt.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
open() { # $1 aar, $2 where its classes go
    local d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d" && unzip -q -o "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # a support library with an androidx twin defines the same attrs again, which aapt refuses
    case "$(basename "$1")" in appcompat-v7-*|support-compat-*|recyclerview-v7-*) return ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
}
for aar in $t/aars/*.aar; do open "$aar" $t/classes; done
for aar in $t/test-aars/*.aar; do
    [ -f "$t/aars/$(basename "$aar")" ] || open "$aar" $t/test-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
