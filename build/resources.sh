#!/usr/bin/env bash
# Android build step that Maven lacks: links the AARs' and the app's resources with Debian's aapt2
# (R sources + resource apk for Robolectric) and packs the AARs' classes into the app's class folder (the test AARs' classes.jar go on surefire's class path).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/res-flat $t/generated-sources/r && mkdir -p $t/res-flat $t/generated-sources/r $t/classes
for aar in $t/aar/*/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
links=() packages=()
for lib in $t/aar/main/*/; do
  name=$(basename "$lib")
  [ -f "$lib/classes.jar" ] && unzip -qo "$lib/classes.jar" -x 'META-INF/*' -d $t/classes
  for jar in "$lib"libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $t/classes; done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    aapt2 compile --dir "$lib/res" -o $t/res-flat/$name.zip
    links+=(-R $t/res-flat/$name.zip)
  fi
done
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml "${links[@]}" -R $t/res-flat/app.zip -A src/main/assets \
  --java $t/generated-sources/r --extra-packages "$extra" -o $t/app-res.apk
