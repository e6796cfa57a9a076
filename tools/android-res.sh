#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml); does the part of the Android Gradle plugin we need:
#  1. unpacks every AAR (listed in Maven class-path order by dependency:build-classpath) into
#     target/aars/NNN-name and unzips its classes.jar and libs/*.jar into target/classes
#     (test-scope AARs: into target/test-classes), so javac, kotlinc and surefire see them;
#  2. compiles src/main/res plus every AAR's res/ with aapt into target/resources.ap_ (the binary
#     resource apk Robolectric loads) and writes R.java into target/generated-sources/r for the
#     manifest's package, for EXTRA_OWN_PACKAGES and for each AAR whose R.txt is not empty;
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Usage: android-res.sh BASEDIR MAIN_AAR_LIST TEST_AAR_LIST FRAMEWORK_RES [EXTRA_OWN_PACKAGES, a:b]
set -euo pipefail
base=$1 main_list=$2 test_list=$3 framework=$4 own_packages=${5:-}
t=$base/target
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: needs aapt and $framework (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi

# Skip when nothing is newer than the last run (pom, this script, AAR lists, manifest, res, assets, sql).
stamp=$t/classes/.android-res.stamp
config=$t/test-classes/com/android/tools/test_config.properties
inputs=("$base/pom.xml" "$0" "$main_list" "$test_list" "$framework" "$base/src/main/AndroidManifest.xml" "$base/src/main/res")
[ -d "$base/src/main/assets" ] && inputs+=("$base/src/main/assets")
[ -d "$base/src/main/sql" ] && inputs+=("$base/src/main/sql")
if [ -f "$stamp" ] && [ -f "$config" ] && [ -z "$(find "${inputs[@]}" -newer "$stamp" -print -quit)" ]; then
  echo "android-res.sh: up to date"
  exit 0
fi

# Start over: also drops classes of AARs that are no longer dependencies (javac and kotlinc
# recompile everything anyway, since R.java is new).
rm -rf "$t/aars" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$(dirname "$config")"

res_dirs=(-S "$base/src/main/res")   # aapt: the first -S (-A) that has a resource (asset) wins
asset_dirs=()
if [ -d "$base/src/main/assets" ]; then asset_dirs+=(-A "$base/src/main/assets"); fi
# The databases the app copies out of assets/database/ on its first start: each
# src/main/sql/<dbfile>.sql (readable schema and seed rows) is built into assets/database/<dbfile>.
if [ -d "$base/src/main/sql" ]; then
  rm -rf "$t/generated-assets"
  mkdir -p "$t/generated-assets/database"
  python3 - "$base/src/main/sql" "$t/generated-assets/database" <<'PY'
import glob, os, sqlite3, sys
for sql in sorted(glob.glob(os.path.join(sys.argv[1], "*.sql"))):
    db = os.path.join(sys.argv[2], os.path.basename(sql)[:-len(".sql")])
    con = sqlite3.connect(db)
    with open(sql, encoding="utf-8") as f:
        con.executescript(f.read())
    con.commit()
    con.close()
PY
  asset_dirs+=(-A "$t/generated-assets")
fi
packages=$own_packages
n=0
unpack() {   # $1 = file with ':'-separated AAR paths, $2 = where their classes go, $3 = main|test
  local aar d j
  local -a aars=()
  IFS=: read -r -a aars < "$1" || true
  for aar in "${aars[@]}"; do
    n=$((n + 1))
    d=$t/aars/$(printf %03d $n)-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x META-INF/MANIFEST.MF 2>/dev/null; fi
    done
    if [ "$3" = main ] && [ -d "$d/res" ]; then res_dirs+=(-S "$d/res"); fi
    if [ "$3" = main ] && [ -d "$d/assets" ]; then asset_dirs+=(-A "$d/assets"); fi
    if [ "$3" = main ] && [ -s "$d/R.txt" ]; then   # its code reads <its package>.R
      packages+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    fi
  done
}
unpack "$main_list" "$t/classes" main
unpack "$test_list" "$t/test-classes" test

# Make the AARs' values palatable to aapt (v1); only the copies in target/aars are edited:
# - it refuses a second definition of an enum or flag attr even when identical (support-compat 28
#   and androidx.core both define fontStyle, ...): keep the first in -S order, turn the later
#   ones into plain references <attr name="x"/>;
# - it does not know the short form <id name="x"/> of newer AARs (lifecycle-runtime 2.3+).
lib_values=()
for ((i = 3; i < ${#res_dirs[@]}; i += 2)); do
  for f in "${res_dirs[i]}"/values*/*.xml; do
    if [ -f "$f" ]; then lib_values+=("$f"); fi
  done
done
if [ ${#lib_values[@]} -gt 0 ]; then
  perl -0777 -i -pe 's{<attr\b[^>]*\bname="([^"]+)"[^>]*(?<!/)>.*?</attr>}{$seen{$1}++ ? "<attr name=\"$1\"/>" : $&}gse;
                      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g' "${lib_values[@]}"
fi

packages=$(tr ':' '\n' <<< "$packages" | awk 'NF && !seen[$0]++' | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" "${asset_dirs[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_"

# Robolectric reads this class-path resource. The apk gives it resources, assets and the parsed
# binary manifest; the text manifest gives it targetSdkVersion (else minSdkVersion, else 24),
# the Application class and the manifest's broadcast receivers.
cat > "$config" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
EOF
touch "$stamp"
echo "android-res.sh: $n AARs unpacked; R for ${packages//:/ }"
