#!/bin/sh
# Unpacks the AAR dependencies, puts their classes beside the app's, and has aapt build the
# app's resources (target/resources.ap_) and the R classes of the app and of every library.
# Usage: sh src/build/aapt.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/lstar/res/values"

res=""
packages=""
for f in "$aars"/*.aar; do
    d=${f%.aar}
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    [ -d "$d/res" ] && res="$res -S $d/res"
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        packages="$packages:$p"
    fi
done

# The API-29 framework lacks android:lStar, which androidx.core declares: a tiny package gives it.
cat > "$target/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$target/lstar/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$target/lstar/AndroidManifest.xml" -S "$target/lstar/res" -F "$target/lstar.apk"

rm -f "$target/resources.ap_"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I "$framework" -I "$target/lstar.apk" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "${packages#:}" 2>&1 | grep -v "ResourceType" || true
test -f "$target/resources.ap_"
