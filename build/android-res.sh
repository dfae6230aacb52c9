#!/usr/bin/env bash
# Android resource step of the Maven build (no Android SDK): Debian's aapt makes R and the resource package.
# Runs in generate-sources after maven-dependency-plugin:copy-dependencies copied every AAR into
#   target/aar-files/main/  (compile+runtime scope)  and  target/aar-files/all/ (all scopes)
# It:
#  1. puts the classes of the AARs on the class path: classes.jar (+ libs/*.jar) of main AARs
#     into target/classes, of test-only AARs (androidx.test:monitor, ...) into target/test-classes
#  2. runs Debian's aapt (v1, Android 10) over src/main/res + every AAR's res/ ->
#     target/generated-sources/r/**/R.java (app package + each library package that has resources)
#     and target/android/resources.ap_ (binary resources + binary manifest) for Robolectric
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; TARGET=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MAIN=$TARGET/aars/main; ALL=$TARGET/aars/all
CLASSES=$TARGET/classes; TCLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r; OUT=$TARGET/android
mkdir -p "$CLASSES" "$TCLASSES" "$OUT"

# --- 0. explode the AAR files that maven-dependency-plugin:copy-dependencies copied
for scope in main all; do
  rm -rf "$TARGET/aars/$scope"; mkdir -p "$TARGET/aars/$scope"
  for f in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    unzip -qo "$f" -d "$TARGET/aars/$scope/$(basename "$f" .aar)"
  done
done
# aapt2-only shorthand that aapt v1 rejects ("Found tag id where item is expected"):
#   <id name="x"/>  ->  <item type="id" name="x"/>
find "$TARGET/aars/main" -path '*/res/values*' -name '*.xml' -print0 | \
  xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
# androidx.core >= 1.7 declares <attr name="android:lStar"/> (API 31) in styleable ColorStateListItem; framework-res
# of API 29 lacks it. Drop it here and alias R.styleable.ColorStateListItem_android_lStar to ..._lStar after aapt.
find "$TARGET/aars/main" -path '*/res/values*' -name '*.xml' -print0 | \
  xargs -0 -r sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>##g'
rm -rf "$GEN"; mkdir -p "$GEN"

unpack_jars() { # $1 = unpacked aar dir, $2 = destination class dir
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
  done
  return 0
}

# --- 1. classes -------------------------------------------------------------
for d in "$MAIN"/*/; do unpack_jars "$d" "$CLASSES"; done
if [ -d "$ALL" ]; then
  for d in "$ALL"/*/; do
    n=$(basename "$d"); [ -d "$MAIN/$n" ] || unpack_jars "$d" "$TCLASSES"
  done
fi

# --- 2. resources (the app manifest needs no library components) ------------------------
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
PKGS=()
for d in "$MAIN"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  # a library needs its own R class when it declares resources (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

$AAPT package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -0 arsc \
  -F "$OUT/resources.ap_"

find "$GEN" -name R.java -print0 | xargs -0 -r sed -i -E \
  's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar[[:space:]]*=[[:space:]]*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#'

# --- 3. Robolectric's build-system config ----------------------------------
mkdir -p "$TCLASSES/com/android/tools"
cat > "$TCLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(ls "$MAIN" | wc -l) AARs, R for $APP_PKG + ${#PKGS[@]} library packages"
