#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# has listed the resolved AAR files in target/aar-main.txt and target/aar-test.txt.
#  1. unpacks every AAR into target/aar/<artifact>-<version>/
#  2. copies the classes of main-scope AARs (classes.jar, libs/*.jar) into target/classes and
#     those of test-scope AARs (androidx.test:monitor, ...) into target/test-classes,
#     because Maven puts no AAR on a class path
#  3. runs Debian's aapt over src/main/res plus every AAR's res/, against the API 29
#     framework-res.apk: R.java (final ids) for the app package and for every library
#     package -> target/generated-sources/aapt, and the resource APK -> target/resources.ap_
set -euo pipefail
: "${TARGET:?TARGET not set}" "${BASEDIR:?BASEDIR not set}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_
mkdir -p "$AAR_DIR" "$TARGET/classes" "$TARGET/test-classes"
rm -rf "$GEN" && mkdir -p "$GEN"

res_args=()
asset_args=()
pkgs=()

# $1 = file listing AARs (path-separator separated), $2 = where their classes go
unpack_list() {
  local list=$1 dest=$2 aar name dir jar pkg
  [ -s "$list" ] || return 0
  local IFS=:
  for aar in $(cat "$list"); do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$AAR_DIR/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir/.unpacked"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # (unzip warns when a jar has no META-INF/; real failures still fail the build)
      unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
    done
    if [ "$dest" = "$TARGET/classes" ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
      if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
      fi
    fi
  done
}
unpack_list "$TARGET/aar-main.txt" "$TARGET/classes"
unpack_list "$TARGET/aar-test.txt" "$TARGET/test-classes"

extra=$(printf '%s\n' "${pkgs[@]}" | awk '!seen[$0]++' | paste -sd: -)
app_assets=()
[ -d "$BASEDIR/src/main/assets" ] && app_assets=(-A "$BASEDIR/src/main/assets")

# -S order = precedence: the app's res first, then the AARs in Maven's dependency order.
# No --non-constant-id: every R field is final, so R ids work in switch cases.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${app_assets[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$APK"
