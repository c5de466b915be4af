# Runs before compiling: unpacks the AARs that maven-dependency-plugin copied to target/aars, runs Debian's aapt over
# src/main/res and theirs (R for every package the code imports, with one set of ids, and resources.ap_ for
# Robolectric), links the sources in the build into target/src (src/main/java and stubs/sdk, less the files that
# README.md lists under "Kept out of the build"), and writes Robolectric's test_config.
set -e
T=target; rm -rf $T/aar $T/aar-classes $T/src; mkdir -p $T/src/src/main/java $T/src/stubs/sdk $T/aar $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools $T/classes
S=""; P="com.pelralia.rinnai:com.pelralia.rinnai.ripple:com.pelralia.xingxing.uikit"
for f in $T/aars/*.aar; do
  n=$(basename $f .aar); mkdir -p $T/aar/$n; unzip -q -o $f -d $T/aar/$n
  for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do  # kotlinc drops its own -d dir from the classpath, javac and surefire read target/classes
    [ -f $j ] || continue; unzip -q -o $j -d $T/aar-classes || true; unzip -q -o $j -d $T/classes || true
  done
  if [ -d $T/aar/$n/res ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' $T/aar/$n/res/values/values.xml 2>/dev/null || true
    S="$S -S $T/aar/$n/res"; P="$P:$(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $P
python3 - <<'PY'
import os, re
readme = open('README.md', encoding='utf-8').read()
section = readme.split('<!-- kept-out:begin -->')[1].split('<!-- kept-out:end -->')[0]
out = [p.rstrip('/') for p in re.findall(r'^- `([^`]+)`', section, re.M)]
for root in ('src/main/java', 'stubs/sdk'):
    for d, _, files in os.walk(root):
        for f in files:
            p = os.path.join(d, f)
            if not f.endswith(('.kt', '.java')) or any(p == o or p.startswith(o + '/') for o in out):
                continue
            dst = os.path.join('target/src', p)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(p), dst)
PY
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pelralia.rinnai.furnace
P
