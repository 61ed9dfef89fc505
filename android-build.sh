#!/bin/sh
# Run by the pom in process-sources: unpacks the AndroidX AARs and jars that maven-dependency-plugin
# copied into target/deps (main into target/classes, test into target/test-classes: output folders
# are on every class path), then makes the R classes and target/resources.ap_ with Debian's aapt.
set -e
cd target
unpack() { unzip -qo "$1" -d "$2"; rm -rf "$2/module-info.class" "$2/META-INF/versions"; }
packages=""; mkdir -p aar classes test-classes
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for f in deps/$scope/*; do
    case $f in
      *android-all*) ;;
      *.jar) unpack $f $out ;;
      *.aar)
        d=aar/$(basename $f .aar); rm -rf $d; unzip -qo $f -d $d
        for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unpack $j $out; done
        packages="$packages:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)" ;;
    esac
  done
done
# Debian's aapt is API 29: it knows neither <id name=> nor android:lStar.
for v in aar/*/res/values*/*.xml; do
  sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' $v
done
rm -rf generated-sources/r; mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $(for r in aar/*/res; do echo -S $r; done) \
  --extra-packages ${packages#:} -J generated-sources/r -F resources.ap_
javac -nowarn -d classes $(find generated-sources/r -name R.java)
