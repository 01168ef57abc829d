# Builds the resources: unzips each AAR (classes into target/classes, androidx.test ones into
# target/test-classes), runs aapt over src/main/res and every AAR's res/, and writes Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools
S=""; PK=""
for a in $T/aars/*.aar; do n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d; (cd $d && unzip -qo ../../aars/$n.aar)
  case $n in androidx.test.*) (cd $T/test-classes && unzip -qo ../aar/$n/classes.jar -x 'META-INF/*' || [ $? = 11 ]);; *) [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../aar/$n/classes.jar -x 'META-INF/*' || [ $? = 11 ]);; esac
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
PK="$PK:com.gallevex.base:com.gallevex.gallery:com.gallevex.widget:com.gallevex.familybook:com.gallevex.login:com.gallevex.family:com.gallevex.tim:com.gallevex.perm:com.bratador.analysis:com.cyteno.media:com.tencent.liteav.trtcvoiceroom:com.tencent.qcloud.tim.uikit"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages ${PK#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.gallevex
P
