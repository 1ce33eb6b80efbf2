#!/usr/bin/env bash
# Run by the build (pom.xml) in target/aars, where the AARs were copied: unpacks each AAR, puts its
# classes into target/classes and has Debian's aapt make R and the resource package from the
# app's res (first, so it wins) and the libraries' res.
set -e
mkdir -p ../classes ../r
S=; P=
for a in *.aar; do
    d=${a%.aar}
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -x 'META-INF/*' -d ../classes
    [ ! -d "$d/res" ] || S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$1/src/main/AndroidManifest.xml" \
    -S "$1/src/main/res" $S -I /usr/share/android-framework-res/framework-res.apk \
    -J ../r -F ../resources.ap_ --extra-packages "${P#:}"
