#!/usr/bin/env bash
# Generates the SDK's Thrift classes from src/main/thrift into target/generated-sources/thrift.
# The present_*.thrift files declare classes that are already in src/main/java: they are only
# included, never generated (no -r).
set -euo pipefail
base=$1
src=$base/src/main/thrift
out=$base/target/generated-sources/thrift
stamp=$base/target/thrift.stamp
command -v thrift >/dev/null || { echo "thrift-gen.sh: needs thrift (apt-get install -y thrift-compiler)" >&2; exit 1; }
if [ -f "$stamp" ] && [ -z "$(find "$src" "$0" -newer "$stamp" -print -quit)" ]; then
  echo "thrift-gen.sh: up to date"; exit 0
fi
rm -rf "$out" && mkdir -p "$out"
for f in "$src"/*.thrift; do
  case $(basename "$f") in present_*) continue ;; esac
  thrift --gen java:generated_annotations=suppress -out "$out" "$f"
done
touch "$stamp"
