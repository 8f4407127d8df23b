#!/bin/sh
# Puts every AAR's classes into target/classes and makes R and target/resources.ap_ with Debian's aapt.
set -e
T=target
trap 'rm -rf $T/aar' EXIT
rm -rf $T/aarx $T/r $T/classes; mkdir -p $T/aarx $T/r $T/classes
RES="-S src/main/res"; PKGS=""
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  if [ -d $d/res ]; then   # aapt1 lacks the aapt2 shorthand <id name=".."/>
    find $d/res -path '*/values*' -name '*.xml' \
      -exec sed -i 's|<id \(name="[^"]*"\) */>|<item type="id" \1/>|g' {} +
    RES="$RES -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/r --extra-packages "${PKGS#:}" -F $T/resources.ap_
javac -d $T/classes $(find $T/r -name R.java)
