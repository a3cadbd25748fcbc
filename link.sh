#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their res/
# is linked with the app's by aapt2 into target/pong.ap_ and the R classes in target/gen.
set -e
cd target
rm -rf x c gen && mkdir -p x c gen classes
res=() pkgs=
for aar in aar/*.aar; do
  d=x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "c/${d#x/}.zip"
    res+=(-R "c/${d#x/}.zip")
  fi
done
aapt2 compile --dir ../src/main/res -o c/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  "${res[@]}" -R c/app.zip --auto-add-overlay --java gen --extra-packages "${pkgs#:}" -o pong.ap_
# The committed R.java keeps its own ids.
rm gen/com/example/pong/R.java
