#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every
# AAR (transitive ones too) into target/aar/main/ (compile+runtime scope) and target/aar/test/.
#  1. extracts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or
#     target/test-classes (test-only AARs) so they are on the compile and test class paths;
#  2. packages app res + every AAR res with aapt into target/resources.ap_ and generates
#     R.java for the app package and for every library package that has resources;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
# Needs: aapt, android-framework-res, unzip, perl (Debian packages).
set -euo pipefail
BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
LIB_PACKAGES=${4:-}  # colon-separated packages of this project's own libraries that share the one res/
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

# maven-dependency-plugin copied the .aar files to target/aar/{main,test}/; explode each into
# target/aar/exploded/{main,test}/<name>/ and extract classes.jar + libs/*.jar into the class-path dir.
extract_classes() { # $1 = main|test, $2 = class-path destination
  local scope=$1 dest=$2 aar d j
  mkdir -p "$dest"
  rm -rf "$TARGET/aar/exploded/$scope"; mkdir -p "$TARGET/aar/exploded/$scope"
  for aar in "$TARGET/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$TARGET/aar/exploded/$scope/$(basename "${aar%.aar}")"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
# aapt 10 (aapt1) does not accept two AAPT2-isms found in AndroidX res/values:
#   <id name="x"/>                                  -> <item type="id" name="x"/>
#   <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/>  (re-declared format
#      on a framework attr inside declare-styleable: "Attribute android:foo has already been defined")
# Both rewrites keep the meaning; they touch only the exploded copies under target/.
normalize_res() { # $1 = exploded aar dir
  local f
  [ -d "$1/res" ] || return 0
  for f in "$1"/res/values*/*.xml; do
    [ -f "$f" ] || continue
    perl -0pi -e 's{<id(\s+name="[^"]+")\s*/>}{<item type="id"$1/>}g;
                  s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]*")}{$1$2}g;
                  s{(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;' "$f"
  done
  # AAPT2 lets a layout use @id/x before the @+id/x that creates it; aapt1 does not.
  # Declare every @+id/... of the library up front in a values file.
  local ids
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$1/res" 2>/dev/null | sed 's#@+id/##' | sort -u || true)
  if [ -n "$ids" ]; then
    mkdir -p "$1/res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done
      echo '</resources>'; } > "$1/res/values/aapt1-ids.xml"
  fi
}

extract_classes main "$TARGET/classes"
extract_classes test "$TARGET/test-classes"

res_args=(-S "$BASEDIR/src/main/res")
packages=()
for d in "$TARGET"/aar/exploded/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    normalize_res "$d"
    res_args+=(-S "${d}res")
  fi
  # A library's code references its own R class only if its R.txt lists symbols.
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done
[ -z "$LIB_PACKAGES" ] || packages+=(${LIB_PACKAGES//:/ })
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

gen="$TARGET/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$TARGET/resources.ap_"

cfg="$TARGET/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE + ${#packages[@]} library packages"
