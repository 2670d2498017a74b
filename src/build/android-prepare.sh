#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in
# the generate-sources phase, from the project directory:
#   bash src/build/android-prepare.sh <app package> <target dir>
# Needs: Debian packages aapt, android-framework-res, unzip; JDK 17 (java).
# Output: target/classes (+ target/aar/classes) with the AAR classes, target/generated-sources/r
# (R.java), target/resources.ap_, target/test-classes/com/android/tools/test_config.properties,
# target/kae/kotlin-android-extensions-unshaded.jar.
set -euo pipefail
PKG=$1
T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for need in aapt unzip java; do
  command -v "$need" >/dev/null || { echo "android-prepare: '$need' missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

# 1. Kotlin Android Extensions: the published jar targets kotlin-compiler-embeddable
#    (shaded IntelliJ); kotlin-maven-plugin runs the unshaded kotlin-compiler.
java src/build/RelocateIntellij.java "$T/kae/kotlin-android-extensions.jar" "$T/kae/kotlin-android-extensions-unshaded.jar"

# 2. Unpack every AAR (in Maven's resolution order) and extract the classes.jar (and libs/*.jar)
#    of all of them, main and test-only (androidx.test:monitor ...), into target/aar/classes;
#    copy that into target/classes, where javac, kotlinc's test-compile and surefire find it.
#    kotlinc's main compile gets target/aar/classes itself (see pom.xml): with library classes in
#    its own output dir it fails to resolve nested classes such as RecyclerView.Adapter.
CLASSES=$T/aar/classes
rm -rf "$CLASSES"; mkdir -p "$CLASSES"
unpack() { # <list file written by dependency:build-classpath> <array to append the dirs to>
  local -n dirs=$2
  local aar dir j list
  IFS=: read -r -a list < "$1" || true
  for aar in "${list[@]}"; do
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # SmartRefreshLayout 2.x is built on the support library: move its names to AndroidX (as Jetifier would)
    case "$(basename "$aar")" in refresh-*)
      java src/build/RelocateIntellij.java "$dir/classes.jar" "$dir/classes-androidx.jar"
      mv "$dir/classes-androidx.jar" "$dir/classes.jar" ;;
    esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
    done
    # aapt 1 rejects three things AAPT2 accepts in AAR res:
    #   values: <id name="x"/>, and <attr format="..." name="android:x"/> in a <declare-styleable>;
    #   other XML: a forward reference "@id/x" to an id that a later "@+id/x" declares.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    dirs+=("$dir")
  done
}
MAIN_AARS=(); TEST_AARS=()
unpack "$T/aar/main.txt" MAIN_AARS
unpack "$T/aar/test.txt" TEST_AARS
rm -f "$CLASSES/META-INF/MANIFEST.MF"
mkdir -p "$T/classes"
cp -a "$CLASSES/." "$T/classes/"

# 3. aapt: app res first (highest priority), then each AAR's res; R.java for the app
#    package and for every library package that has resources.
RES=(-S src/main/res)
PKGS=()
for dir in "${MAIN_AARS[@]}"; do
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
ASSETS=src/main/assets
[ -d "$ASSETS" ] || { ASSETS=$T/empty-assets; mkdir -p "$ASSETS"; }
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${RES[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  ${PKGS[0]+--extra-packages "$(IFS=:; echo "${PKGS[*]}")"} \
  -F "$T/resources.ap_"

# 4. Robolectric binary-resources configuration.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath "$ASSETS")
android_custom_package=$PKG
PROPS
