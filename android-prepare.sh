#!/usr/bin/env bash
# Unpacks the AARs (Maven cannot) and makes R with Debian's aapt: args BASEDIR BUILDDIR
set -euo pipefail
BASE="$1"; OUT="$2"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing" >&2; exit 1; }
AARS="$OUT/aars"; GEN="$OUT/generated-sources/aapt"
rm -rf "$AARS" "$OUT/aar-test-classes" "$GEN"
mkdir -p "$AARS" "$OUT/classes" "$OUT/aar-test-classes" "$GEN"
res_args=(-S "$BASE/src/main/res")
extra_pkgs=()
for aar in "$OUT"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); dir="$AARS/$name"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$OUT/aar/main/$name.aar" ]; then dest="$OUT/classes"; else dest="$OUT/aar-test-classes"; fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res_args+=(-S "$dir/res")
    extra_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${extra_pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" -J "$GEN" -F "$OUT/resources.ap_"
