#!/usr/bin/env bash
# Links every source of src/main/java into target/src except those that excluded-sources.txt names
# (a path, or a folder ending in /), so that the compilers see only the parts that are in the build.
set -eu
app=$(cd "$(dirname "$0")" && pwd)
out="$app/target/src"
rm -rf "$out" && mkdir -p "$out"
cd "$app/../src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort \
  | awk 'NR == FNR { sub(/#.*/, ""); gsub(/[ \t]+$/, ""); if ($0 != "") skip[++n] = $0; next }
         { for (i = 1; i <= n; i++) if ($0 == skip[i] || (skip[i] ~ /\/$/ && index($0, skip[i]) == 1)) next; print }' \
      "$app/excluded-sources.txt" - \
  | while IFS= read -r f; do mkdir -p "$out/$(dirname "$f")"; ln -s "$PWD/$f" "$out/$f"; done
