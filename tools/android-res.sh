#!/usr/bin/env bash
# Stand-in for the Android Gradle plugin's resource step, run by Maven (exec-maven-plugin) in
# generate-sources. Usage:
#   android-res.sh <basedir> <builddir> <app-package> [module R packages, ':'-separated]
#
# Inputs : <builddir>/aars/main/*.aar  compile-scope AARs (maven-dependency-plugin copy-dependencies)
#          <builddir>/aars/test/*.aar  test-only AARs (androidx.test:monitor etc. that Robolectric needs)
#          src/main/AndroidManifest.xml, src/main/res, src/main/assets
# Outputs: <builddir>/classes                  classes.jar (+ libs/*.jar) of every compile AAR; this is the
#                                              compiler's output dir, hence on javac's and surefire's classpath
#          <builddir>/test-classes             classes of the test-only AARs (test compile + run classpath)
#          <builddir>/generated-sources/r      R.java for the app, the module packages and every AAR package
#          <builddir>/main.ap_                 resource table for androidx code (androidx appcompat wins)
#          <builddir>/legacy.ap_               resource table for android.support code (appcompat-v7 wins),
#                                              same ids for every resource both tables have
#          <builddir>/test-classes/com/android/tools/test_config.properties        (-> main.ap_)
#          <builddir>/test-classes/com/android/tools/test_config.legacy.properties (-> legacy.ap_)
#
# Why two tables: androidx and com.android.support AARs define the same resources.
#  * aapt v1 refuses to overlay them: 'Attribute "navigationMode" already defined with incompatible format'
#    (appcompat 1.0.2 vs appcompat-v7: 12 enum/flag attrs; core 1.0.1 vs support-compat 27: font attrs);
#  * even when merged, the 17 abc_* layouts that AppCompatDelegate inflates name widget classes of ONE
#    flavour (androidx.appcompat.widget.ContentFrameLayout vs android.support.v7.widget.ContentFrameLayout),
#    so the other flavour's AppCompatActivity dies with a ClassCastException.
# So each flavour gets its own table, and the legacy one is built with a public.xml that pins every
# resource it shares with the main one to the main table's id; then one set of R classes fits both.
# AAR names below are the copied file names: <groupId>.<artifactId>-<version>.
#
# Environment knobs (defaults in brackets):
#   AAPT [aapt]  ANDROID_FRAMEWORK_RES [/usr/share/android-framework-res/framework-res.apk]
#   MAIN_EXCLUDE   AAR name globs left out of main.ap_             [com.android.support.*]
#   LEGACY_EXCLUDE AAR name globs left out of legacy.ap_           [androidx.appcompat.* androidx.core.*]
#   LEGACY_R       AAR name globs whose R classes come from legacy.ap_ [com.android.support.*]
#   MAIN_ORDER / LEGACY_ORDER  -S precedence (first = wins)       [androidx.* *] / [com.android.support.* *]
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; MODULE_PKGS=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN_EXCLUDE=${MAIN_EXCLUDE:-com.android.support.*}
LEGACY_EXCLUDE=${LEGACY_EXCLUDE:-androidx.appcompat.* androidx.core.*}
LEGACY_R=${LEGACY_R:-com.android.support.*}
MAIN_ORDER=${MAIN_ORDER:-androidx.* *}
LEGACY_ORDER=${LEGACY_ORDER:-com.android.support.* *}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found: apt-get install unzip" >&2; exit 1; }

EXPL=$OUT/aar-exploded
WORK=$OUT/android-res
GEN=$OUT/generated-sources/r
rm -rf "$EXPL" "$WORK" "$GEN"
mkdir -p "$EXPL/main" "$EXPL/test" "$WORK" "$GEN" "$OUT/classes" "$OUT/test-classes"

# ---- 1. explode AARs; their classes.jar go onto the classpath ---------------------------------------
explode() { # <dir of .aar files> <exploded dir> <classes dir>
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qq -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -qq -o "$j" -d "$3" 2>/dev/null || [ $? -eq 11 ] # 11 = "nothing to extract" (empty jar)
    done
  done
  rm -rf "$3/META-INF"   # AAR MANIFEST.MF / *.version files: not wanted in the app's output
}
explode "$OUT/aars/main" "$EXPL/main" "$OUT/classes"
explode "$OUT/aars/test" "$EXPL/test" "$OUT/test-classes"

matches() { # <name> <space separated globs>
  local p; local -a pats; read -r -a pats <<< "$2"   # read: the globs are not expanded against the cwd
  for p in "${pats[@]}"; do [[ $1 == $p ]] && return 0; done; return 1
}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1; }
has_res() { [ -d "$1/res" ] && [ -n "$(find "$1/res" -type f -print -quit)" ]; }

# ---- 2. -S list and R packages for one table ---------------------------------------------------------
# sets RES (the -S arguments: app res first, then AAR res in precedence order) and TABLE_AARS
table() { # <order globs> <exclude globs>
  local pat d n seen=" "
  local -a pats; read -r -a pats <<< "$1"
  RES=(-S "$BASE/src/main/res")
  TABLE_AARS=()
  for pat in "${pats[@]}"; do
    for d in "$EXPL"/main/$pat; do
      [ -d "$d" ] || continue
      n=$(basename "$d")
      case $seen in *" $n "*) continue;; esac
      seen="$seen$n "
      matches "$n" "$2" && continue
      TABLE_AARS+=("$d")
      if has_res "$d"; then RES+=(-S "$d/res"); fi
    done
  done
}
join_pkgs() { # unique, without the app package, ':'-joined
  printf '%s\n' "$@" | awk -v app="$APP_PKG" 'NF && $0 != app && !seen[$0]++' | paste -sd: -
}

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
IFS=: read -r -a MODS <<< "$MODULE_PKGS"

run_aapt() { # quiet on success; the commands and aapt's output are kept in target/android-res/
  echo "$AAPT $*" >> "$WORK/aapt-commands.txt"
  if ! "$AAPT" "$@" >> "$WORK/aapt.log" 2>&1; then
    echo "android-res.sh: aapt failed; command and output:" >&2
    echo "$AAPT $*" >&2; cat "$WORK/aapt.log" >&2
    exit 1
  fi
}
publics() { # public.xml -> "type name id" lines
  sed -n 's/.*<public type="\([^"]*\)" name="\([^"]*\)" id="\([^"]*\)".*/\1 \2 \3/p' "$1"
}

# ---- 3. main table (androidx flavour wins) ------------------------------------------------------------
table "$MAIN_ORDER" "$MAIN_EXCLUDE"
MAIN_PKGS=("${MODS[@]}")
LEGACY_PKGS=()
for d in "${TABLE_AARS[@]}"; do
  if matches "$(basename "$d")" "$LEGACY_R"; then :; else MAIN_PKGS+=("$(pkg_of "$d")"); fi
done
run_aapt package -f -m --auto-add-overlay -0 arsc \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(join_pkgs "${MAIN_PKGS[@]}")" \
  -F "$OUT/main.ap_" -P "$WORK/main-public.xml"

# ---- 4. legacy table (android.support flavour wins), ids pinned to the main table ------------------
LEGACY_AARS=()
for d in "$EXPL"/main/*; do
  [ -d "$d" ] && matches "$(basename "$d")" "$LEGACY_R" && LEGACY_AARS+=("$d")
done
if [ ${#LEGACY_AARS[@]} -gt 0 ]; then
  table "$LEGACY_ORDER" "$LEGACY_EXCLUDE"
  for d in "${LEGACY_AARS[@]}"; do LEGACY_PKGS+=("$(pkg_of "$d")"); done
  # 4a. probe: which resources does the legacy table define?
  run_aapt package -f --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FRAMEWORK" -P "$WORK/legacy-probe.xml"
  # 4b. pin every shared resource to its main id. An id that is only created by "@+id/" in a layout
  #     must also be declared in values, or aapt says "Public symbol id/x declared here is not defined".
  mkdir -p "$WORK/pin/values"
  publics "$WORK/legacy-probe.xml" | awk '{print $1" "$2}' | sort -u > "$WORK/legacy-names.txt"
  publics "$WORK/main-public.xml" \
    | awk 'NR==FNR {want[$1" "$2]=1; next} ($1" "$2) in want' "$WORK/legacy-names.txt" - > "$WORK/pinned.txt"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    awk '{printf "  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", $1, $2, $3}' "$WORK/pinned.txt"
    echo '</resources>'
  } > "$WORK/pin/values/public.xml"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    awk '$1 == "id" {printf "  <item type=\"id\" name=\"%s\"/>\n", $2}' "$WORK/pinned.txt"
    echo '</resources>'
  } > "$WORK/pin/values/ids.xml"
  # 4c. the legacy table; its R classes are only kept for the android.support packages
  mkdir -p "$WORK/gen-legacy"
  run_aapt package -f -m --auto-add-overlay -0 arsc \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$WORK/pin" "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
    -J "$WORK/gen-legacy" --extra-packages "$(join_pkgs "${LEGACY_PKGS[@]}")" \
    -F "$OUT/legacy.ap_" -P "$WORK/legacy-public.xml"
  # 4d. check: every resource in both tables has one id
  bad=$(awk 'NR==FNR {id[$1" "$2]=$3; next} ($1" "$2) in id && id[$1" "$2] != $3' \
        <(publics "$WORK/main-public.xml") <(publics "$WORK/legacy-public.xml") | head -n 5)
  [ -z "$bad" ] || { echo "android-res.sh: id mismatch between main.ap_ and legacy.ap_: $bad" >&2; exit 1; }
  for p in "${LEGACY_PKGS[@]}"; do
    [ "$p" = "$APP_PKG" ] && continue
    rel=${p//./\/}/R.java
    mkdir -p "$GEN/$(dirname "$rel")"
    cp "$WORK/gen-legacy/$rel" "$GEN/$rel"
  done
fi

# ---- 5. Robolectric build-system config -------------------------------------------------------------
# test_config.properties (main.ap_) is what RobolectricTestRunner reads; test_config.legacy.properties
# (legacy.ap_) is read by the test tree's SupportLibraryTestRunner for tests of android.support code.
d="$OUT/test-classes/com/android/tools"
mkdir -p "$d"
for t in main legacy; do
  [ -f "$OUT/$t.ap_" ] || continue
  f="$d/test_config.properties"; [ $t = legacy ] && f="$d/test_config.legacy.properties"
  {
    echo "android_resource_apk=$OUT/$t.ap_"
    echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
    echo "android_merged_assets=$BASE/src/main/assets"
    echo "android_custom_package=$APP_PKG"
  } > "$f"
done
