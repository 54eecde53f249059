#!/bin/bash
set -euo pipefail
t=target P=com.zalvitor.taxidriver.orderapp S=() X=()
rm -rf $t/lib $t/res $t/generated-sources/r
mkdir -p $t/lib $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for f in $t/aar/*.aar $t/aar-test/*.aar; do
  n=$(basename $f .aar) d=$t/lib/$n o=$t/classes
  if [[ $f == $t/aar-test/* ]]; then [ -e $t/aar/$n.aar ] && continue; o=$t/test-classes; fi
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ ! -f $j ] || unzip -qo $j -d $o
  done
  [ $o = $t/classes ] || continue
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && X+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
for o in classes test-classes; do rm -rf $t/$o/META-INF/MANIFEST.MF $t/$o/META-INF/versions $t/$o/module-info.class; done
find $t/lib/*/res -name '*.xml' -exec sed -i -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
  -e 's/ android:lStar="[^"]*"//' -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' \
  -e '/<attr [^>]*"android:/s/ format="[^"]*"//' {} +
cp -r src/main/res $t/res
if [ -d $t/res/navigation ]; then mkdir -p $t/res/xml; mv $t/res/navigation/* $t/res/xml; rmdir $t/res/navigation; fi
find $t/res -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S $t/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages $(IFS=:; echo "${X[*]}") -F $t/resources.ap_
r=$t/generated-sources/r/${P//.//}
sed 's/public final class R /public final class ResourceIds /' $r/R.java > $r/ResourceIds.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$t/resources.ap_ $P > $t/test-classes/com/android/tools/test_config.properties
