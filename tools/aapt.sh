#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, puts its classes.jar into the build's classes and makes R and
# the resource package (.ap_) with Debian's aapt from the app's res/ and assets/ and the AARs' res/.
# Usage: tools/aapt.sh <aar dir> <R source dir> <classes dir> <resource package>
set -e
aars=$1; rdir=$2; classes=$3; apk=$4
res=''; pkgs=''
for f in "$aars"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -q -o "$f" -d "$d"
  unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]  # 11: nothing but META-INF
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
mkdir -p "$rdir"
aapt package -f -m -J "$rdir" -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  --auto-add-overlay --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
