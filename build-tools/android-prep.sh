#!/usr/bin/env bash
# Android build step for plain Maven: puts the AARs' classes on the class path, stages the
# resources for Debian's aapt v1 and generates R (the app's and one per library package).
# Arguments: project dir, target dir, framework-res.apk, app package.
set -euo pipefail
base=$1 target=$2 framework=$3 pkg=$4
aars=$target/aars
stamp=$aars/.exploded

# 1. AAR classes into target/classes (main) and target/test-classes (test-only AARs).
list=$( (ls "$aars"/main "$aars"/test 2>/dev/null || true) | md5sum)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$list" ]; then
  rm -rf "$aars"/exploded-main "$aars"/exploded-test
  for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    mkdir -p "$out" "$aars/exploded-$scope"
    for aar in "$aars/$scope"/*.aar; do
      [ -e "$aar" ] || continue
      dir=$aars/exploded-$scope/$(basename "$aar" .aar)
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -x "META-INF/MANIFEST.MF" -d "$out"
      done
    done
  done
  # aapt v1 fixes on the libraries' copies: <id/> tags, format= on android: attributes,
  # forward @id references, and API 30+ directories.
  for res in "$aars"/exploded-main/*/res; do
    [ -d "$res" ] || continue
    find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} + \
      -exec echo "android-prep: dropping {}" \;
    find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr [^>]*)format="[^"]*"([^>]*name="android:)#\1\2#g' \
      -e 's#(<attr [^>]*name="android:[^"]*")\s*format="[^"]*"#\1#g' {} +
    find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  done
  echo "$list" > "$stamp"
fi

# 2. The app's resources, staged: navigation becomes xml, forward @id references become @+id.
staged=$target/res-staged
rm -rf "$staged" && mkdir -p "$staged"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$staged/"
for nav in "$staged"/navigation*; do
  [ -d "$nav" ] || continue
  xml=$staged/xml${nav##*/navigation}
  mkdir -p "$xml" && mv "$nav"/* "$xml"/ && rmdir "$nav"
done
find "$staged" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
find "$staged" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
find "$staged" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# 3. The manifest with its package, then aapt.
sed -E "0,/<manifest /s#<manifest #<manifest package=\"$pkg\" #" "$base/src/main/AndroidManifest.xml" \
  > "$target/AndroidManifest.xml"
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
args=(-S "$staged")
for res in "$aars"/exploded-main/*/res; do [ -d "$res" ] && args+=(-S "$res"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$target/AndroidManifest.xml" \
  -I "$framework" "${args[@]}" "${assets[@]}" -J "$gen" -F "$target/resources.apk"

# 4. R: no javadoc, open inner classes, R.navigation as an alias of R.xml; each library package
# gets an R whose inner classes extend the app's, so their fields resolve through it.
rdir=$gen/${pkg//.//}
r=$rdir/R.java
sed -i -e '/^\s*\/\*\*/,/\*\//d' -e 's/public static final class/public static class/' "$r"
navs=$(grep -oE 'public static (final )?int [a-zA-Z0-9_]+' <(sed -n '/class xml {/,/^    }/p' "$r") \
  | awk '{print $NF}' || true)
{
  sed '$d' "$r"
  echo "    public static final class navigation {"
  for n in $navs; do echo "        public static final int $n = R.xml.$n;"; done
  echo "    }"
  echo "}"
} > "$r.tmp" && mv "$r.tmp" "$r"
classes=$(grep -oE 'public static class [a-z_]+' "$r" | awk '{print $4}')
for mf in "$aars"/exploded-main/*/AndroidManifest.xml; do
  lib=$(grep -oE 'package="[^"]+"' "$mf" | head -1 | cut -d'"' -f2)
  [ -z "$lib" ] || [ "$lib" = "$pkg" ] || [ -f "$gen/${lib//.//}/R.java" ] && continue
  mkdir -p "$gen/${lib//.//}"
  {
    echo "package $lib;"
    echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends $pkg.R.$c {}"; done
    echo "}"
  } > "$gen/${lib//.//}/R.java"
done
