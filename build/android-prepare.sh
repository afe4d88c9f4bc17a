#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes onto the class path)
# and makes R with Debian's aapt from src/main/res and the libraries' res folders.
set -euo pipefail
cd "$(dirname "$0")/.."
fw="$1"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  fi
  out=$t/classes
  [ "$(basename "$d")" = androidx.test.monitor ] && out=$t/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out"
  # R is made for the libraries whose own code reads it (views inflated from XML, Glide, the scanner)
  case "$(basename "$d")" in
    androidx.core.core|androidx.recyclerview.recyclerview|androidx.drawerlayout.drawerlayout|com.github.bumptech.glide.glide|me.dm7.barcodescanner.core) ;;
    *) continue ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -A src/main/assets -I "$fw" -J $t/generated-sources/r -F $t/resources.ap_
