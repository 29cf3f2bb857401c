#!/usr/bin/env bash
# Run by mvn with the android-all jar and the androidx.test:monitor aar: packages the resources
# into target/dayly.ap_ with the ids of R.java, and unzips monitor's classes for the tests.
set -euo pipefail
gen=target/generated-res
rm -rf "$gen" target/monitor
mkdir -p "$gen"/values "$gen"/drawable "$gen"/raw target/monitor
npm ci --no-audit --no-fund
for f in node_modules/@react-navigation/elements/lib/module/assets/*.png node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/*.ttf; do
  case "${f##*/}" in *@*) continue ;; esac
  case "$f" in *.png) t=drawable ;; *) t=raw ;; esac
  cp "$f" "$gen/$t/$(echo "${f%.*}" | tr 'A-Z/' 'a-z_' | tr -d '@-').${f##*.}"
done
awk 'BEGIN { print "<resources>" } /final class/ { t = $5 }
  /static int/ { split($4, a, /[=;]/); n = a[1]; if (t == "style") gsub(/_/, ".", n)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, n, a[2] }
  END { print "</resources>" }' src/main/java/com/rentania/dayly/R.java > "$gen/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S "$gen" --auto-add-overlay -I "$1" -F target/dayly.ap_
unzip -o -q "$2" classes.jar -d target/monitor
