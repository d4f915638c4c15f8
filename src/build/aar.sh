#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin copied every transitive .aar into target/aars.
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) goes into target/classes,
#     which is on the compile and test classpath of kotlinc, javac and surefire;
#  2. aapt: R.java for the app package, co.classplus.app and every AAR package,
#     plus the resource apk that Robolectric loads;
#  3. com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then   # Debian packages, installed when missing (as root)
  if [ "$(id -u)" = 0 ]; then apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  else echo "missing: sudo apt-get install aapt android-framework-res" >&2; exit 1; fi
fi
T=$PWD/target; X=$T/aars/unpacked; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes"
res=(); libs=()
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  name=$(basename "$aar" .aar); d=$X/$name; out=$T/classes
  if [[ $aar == */test/* ]]; then [ -f "$T/aars/main/$name.aar" ] && continue; out=$T/test-classes; fi
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
  [[ $out == */test-classes ]] && continue   # test-only AARs (androidx.test:monitor...): classes only
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that Debian's aapt (v1) rejects: <id name=".."/>, a format= on android:* attrs
    # in styleables, and "@id/x" used before the "@+id/x" that defines it
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
done
# app res first: leftmost -S wins; library res are overlays (--auto-add-overlay)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FW \
  -J "$GEN" --extra-packages co.classplus.app --output-text-symbols "$T/aars" -F "$T/app-res.apk"
# one R class per AAR package, holding only that AAR's symbols (its R.txt) with the app's ids
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" -f src/build/r.awk "$T/aars/R.txt" "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
done
rm -rf "$T/aars/main" "$T/aars/test"   # copy-dependencies never deletes a stale version: re-copy each build
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=co.alicia.hutmk
PROPS
