#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the
# AARs to target/aar/main (compile/runtime scope) and target/aar/test (test scope).
#  1. unpacks each AAR into target/aar/<scope>/<name>/ and its classes.jar (+ libs/*.jar)
#     into target/classes (test scope: target/test-classes);
#  2. compiles app + AAR resources with Debian's aapt (v1) against API 29 framework-res:
#     R.java for the app package and every library package -> target/generated-sources/aapt,
#     resource apk -> target/resources.ap_;
#  3. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
unzip_to() { # ZIP DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res=(-S src/main/res)   # first -S wins: app resources override library ones
pkgs=()
for scope in main test; do
  classes=$B/classes
  if [ $scope = test ]; then classes=$B/test-classes; fi
  for aar in "$B"/aar/$scope/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    d=${aar%.aar}
    rm -rf "$d"
    unzip_to "$aar" "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip_to "$jar" "$classes"; fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if [ $scope = test ]; then continue; fi
    pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt2-only syntax that aapt v1 rejects: <id name=../>, a format on android: attrs,
      # and @id/ references to ids that are only declared (@+id/) later or elsewhere
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
        -e 's#\(<attr [^>]*\)format="[^"]*" *\(name="android:\)#\1\2#g' \
        -e 's#\(<attr name="android:[^"]*"\) *format="[^"]*"#\1#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res+=(-S "$d/res")
    fi
  done
done

GEN=$B/generated-sources/aapt
rm -rf "$GEN"
mkdir -p "$GEN"
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$B/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" me.zhanghai.android.materialprogressbar | grep . | sort -u | paste -sd: -)"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
