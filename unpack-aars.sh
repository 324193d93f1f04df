#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied into TARGET/aar-files: classes go to
# TARGET/classes (the module's output, so dependents compile against them), res/ stays under
# TARGET/aars/<name>/ for aapt. aapt2-era resource syntax is rewritten for Debian's aapt 1.
set -euo pipefail
t="$1"; JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
stamp="$t/aars/.set"; set_now=$(ls "$t"/aar-files/* | xargs -n1 basename | sort | tr '\n' ' ')
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$set_now" ]; then rm -rf "$t/aars" "$t/classes"; fi
mkdir -p "$t/aars" "$t/classes"
for aar in "$t"/aar-files/*.aar; do
  n=$(basename "$aar" .aar); d="$t/aars/$n"
  [ "$d" -nt "$aar" ] && continue
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$aar")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$t/classes" && "$JAR" xf "$j"); done
done
for j in "$t"/aar-files/*.jar; do [ -f "$j" ] && (cd "$t/classes" && "$JAR" xf "$j"); done  # jetified jars
rm -f "$t/classes/META-INF/MANIFEST.MF"; echo "$set_now" > "$stamp"
