#!/usr/bin/env bash
# The Android half of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes
#     go to target/classes (test-only ones to target/test-classes), its res/ is kept for aapt;
#  2. makes a small second framework package with the API 30+ framework resources that Debian's
#     framework-res.apk (API 29) lacks, at their real ids, so newer AARs link;
#  3. lays out the sources the compilers read (src/main/java and stubs/, minus the exclusion list);
#  4. compiles src/main/res with the AARs' res into one resource package with Debian's aapt and
#     writes R for the app package, for the project's other packages and for each AAR package.
# Usage: android-build.sh "<comma separated exclusions>" <maven local repository>
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
EXCLUDES=$1
M2=${2:-$HOME/.m2/repository}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL=$M2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
APP_PACKAGE=com.ixviria.qixunda.im
# the project's own packages that import an R of their own; one set of ids serves them all
OWN_R_PACKAGES="com.prilara.im.base com.prilara.im.kit com.lorrivex.sunflower.uniqueadapter.library"

SRC=$T/generated-sources/main
GEN=$T/android
mkdir -p $T/classes $T/test-classes $GEN
rm -rf "$SRC" && mkdir -p "$SRC"

# 1. AARs
unpack() { # aar, classes dir
    local name; name=$(basename "$1" .aar)
    local dir=$GEN/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
        fix_res "$dir/res"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    return 0
}
# aapt 10 can't read a few aapt2-only forms inside AAR resources; rewrite the unpacked copies
fix_res() {
    [ -d "$1" ] || return 0
    find "$1" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
        s{<attr format="[^"]*" (name="android:[^"]+")}{<attr $1}g;'
    find "$1" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}
# AARs built on the old support library are rewritten to androidx first (jetifier)
JETIFY="core-0.9.6.0.aar library-1.4.2.aar refresh-layout-kernel-2.1.0.aar refresh-header-classics-2.1.0.aar refresh-footer-classics-2.1.0.aar refresh-drawable-paint-2.1.0.aar"
MAIN_AARS=()
for aar in $T/aars/main/*.aar; do
    name=$(basename "$aar")
    if [[ " $JETIFY " == *" $name "* ]]; then
        mkdir -p $GEN/jetified
        [ -f "$GEN/jetified/$name" ] || java -cp "$(ls $T/jetifier/*.jar | tr '\n' ':')" tools/Jetify.java "$aar" "$GEN/jetified/$name"
        aar=$GEN/jetified/$name
    fi
    unpack "$aar" $T/classes
    MAIN_AARS+=("$(basename "$aar" .aar)")
done
for aar in $T/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

# 2. framework resources newer than API 29, at their real ids
FW2=$GEN/framework-extra.apk
if [ ! -f $FW2 ]; then
    mkdir -p $GEN/fw2/res/values
    aapt d resources $FRAMEWORK | sed -n 's/.*spec resource 0x[0-9a-f]* android:^\{0,1\}\([a-z-]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sed 's/^attr-private\//attr\//' | sort -u > $GEN/fw2/have.txt
    {
        echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        for type in attr color dimen drawable bool integer id string style; do
            javap -constants -cp "$ANDROID_ALL" "android.R\$$type" 2>/dev/null |
                sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \(-\{0,1\}[0-9]*\);/\1 \2/p' |
                while read -r name id; do
                    grep -qxF "$type/$name" $GEN/fw2/have.txt && continue
                    hex=$(printf '0x%08x' $((id & 0xffffffff)))
                    case $type in
                        attr) echo "<attr name=\"$name\" format=\"reference|color|dimension|float|integer|boolean|string|enum|flags\"/>";;
                        color|drawable) echo "<item type=\"$type\" name=\"$name\">#ff000000</item>";;
                        dimen) echo "<dimen name=\"$name\">0dp</dimen>";;
                        bool) echo "<bool name=\"$name\">false</bool>";;
                        integer) echo "<integer name=\"$name\">0</integer>";;
                        id) echo "<item type=\"id\" name=\"$name\"/>";;
                        string) echo "<string name=\"$name\">$name</string>";;
                        style) echo "<style name=\"$name\"/>";;
                    esac
                    echo "<public type=\"$type\" name=\"$name\" id=\"$hex\"/>"
                done
        done
        echo '</resources>'
    } > $GEN/fw2/res/values/public.xml
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $GEN/fw2/AndroidManifest.xml
    aapt package -f -x -M $GEN/fw2/AndroidManifest.xml -S $GEN/fw2/res -I $FRAMEWORK -F $FW2 2>&1 | grep -v 'ResourceType' || true
fi

# 3. sources, minus the exclusion list
for root in src/main/java stubs; do
    [ -d $root ] && cp -r $root/. "$SRC/"
done
for item in $(echo "$EXCLUDES" | tr ',' ' '); do
    rm -rf "${SRC:?}/$item"
done

# 4. resources and R
RES_ARGS=(-S src/main/res)
for name in "${MAIN_AARS[@]}"; do
    [ -d "$GEN/aar/$name/res" ] && RES_ARGS+=(-S "$GEN/aar/$name/res")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $GEN/r && mkdir -p $GEN/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I $FRAMEWORK -I $FW2 -J $GEN/r --output-text-symbols $GEN -F $T/resources.ap_ 2>&1 | grep -v 'ResourceType' || true
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
APP_R=$GEN/r/${APP_PACKAGE//.//}/R.java
mkdir -p "$SRC/${APP_PACKAGE//.//}"
# the app's R classes are left open so that the other packages' R inherit their fields
sed 's/public static final class /public static class /' "$APP_R" > "$SRC/${APP_PACKAGE//.//}/R.java"
# the kit also names its R AppResource
for name in $OWN_R_PACKAGES com.prilara.im.kit.AppResource; do
    pkg=${name%.AppResource}; cls=R; [ "$pkg" != "$name" ] && cls=AppResource
    mkdir -p "$SRC/${pkg//.//}"
    { echo "package $pkg;"; echo; echo "public final class $cls {"
      sed -n 's/^    public static final class \([a-z_]*\) {/\1/p' "$APP_R" |
          while read -r t; do echo "    public static final class $t extends $APP_PACKAGE.R.$t {}"; done
      echo "}"; } > "$SRC/${pkg//.//}/$cls.java"
done
# each AAR's R holds only its own symbols (its R.txt), at the app's ids
for name in "${MAIN_AARS[@]}"; do
    dir=$GEN/aar/$name
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ ! -f "$SRC/${pkg//.//}/R.java" ] || continue
    mkdir -p "$SRC/${pkg//.//}"
    perl -e '
        my ($pkg, $app, $lib) = @ARGV; my (%val, %want);
        open(A, $app) or die; while (<A>) { chomp; my ($k, $t, $n, $v) = split(/ /, $_, 4); $val{"$t $n"} = [$k, $v]; } close A;
        open(L, $lib) or die; while (<L>) { my (undef, $t, $n) = split(/ /); $want{$t}{$n} = 1; } close L;
        print "package $pkg;\n\npublic final class R {\n";
        for my $t (sort keys %want) {
            print "    public static final class $t {\n";
            for my $n (sort keys %{$want{$t}}) {
                my $e = $val{"$t $n"} or next;
                my ($k, $v) = @$e;
                $v =~ s/^\{ *(.*?) *\}$/{ $1 }/;
                print "        public static final $k $n = $v;\n";
            }
            print "    }\n";
        }
        print "}\n";' "$pkg" $GEN/R.txt "$dir/R.txt" > "$SRC/${pkg//.//}/R.java"
done

# Robolectric reads the app's manifest and resource package through this file
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
