#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project folder.
# In : target/aars-main.txt, target/aars-all.txt - the AAR files Maven resolved, in class path
#      order (written just before by dependency:build-classpath).
# Out: target/classes       <- classes.jar (+ libs/*.jar) of every compile/runtime AAR
#      target/test-classes  <- the same for test-only AARs (androidx.test:monitor, ...)
#      target/generated-sources/r/**/R.java for the app package and every AAR's package
#      target/app-resources.ap_ : resources.arsc + compiled res + assets, loaded by Robolectric
set -euo pipefail
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

main=$(tr ':' '\n' < "$T/aars-main.txt")
res=(-S src/main/res)   # the app's own resources first: leftmost -S wins
pkgs=()
i=0
for aar in $(tr ':' '\n' < "$T/aars-all.txt"); do
  i=$((i + 1))
  dir=$T/aar/$(printf %02d $i)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if grep -qxF "$aar" <<<"$main"; then dest=$T/classes; else dest=$T/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  [ "$dest" = "$T/classes" ] || continue
  # Old com.android.support AARs: classes yes, resources no. androidx holds the same resources
  # under the same names, and aapt v1 rejects the duplicate enum/flag attrs
  # ("Attribute ... already defined with incompatible format").
  case $aar in */com/android/support/*) ;; *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;; esac
  # An R class for the AAR's package, if its R.txt lists any resource (else its code uses none).
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p')")
  fi
done

# -m -J: R.java for the app package; --extra-packages: the same R for each library package,
# so library code finds its own R ids. --auto-add-overlay: later -S folders may add new names.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" -F "$T/app-resources.ap_"
