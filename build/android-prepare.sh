#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars onto the class path and makes R with Debian's aapt.
set -euo pipefail
APP_PACKAGE="$1"
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
# the project's R packages (the code imports R from each)
R_PACKAGES="oms.mmc:com.velviria.name.core:com.velviria.name.main:com.talvavan.pay:com.velviria.talvavan.login:oms.mmc.DaShi:com.velviria.core.share:com.velviria.core.launch:com.example.liba_datapick:oms.mmc.fortunetelling.measuringtools.viewpage:oms.mmc.version.update"

mkdir -p $T/classes $T/test-classes $T/aar-unpacked $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
aar_packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  out=$T/classes
  case "$name" in androidx.test*) out=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ] || [ $? -eq 1 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    aar_packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${aar_packages[*]:+${aar_packages[*]}:}$R_PACKAGES")
mkdir -p src/main/res
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/$MANIFEST
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
# the stand-in server's certificate (names from build/hosts) and the trust store the tests use
if [ ! -f $T/standin.p12 ] || [ build/hosts -nt $T/standin.p12 ]; then
  rm -f $T/standin.p12 $T/standin-trust.p12 $T/standin.cer
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i}' build/hosts)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san,ip:127.0.0.1" -keystore $T/standin.p12 -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore $T/standin.p12 -storepass standin -file $T/standin.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file $T/standin.cer -keystore $T/standin-trust.p12 -storetype PKCS12 \
    -storepass standin >/dev/null 2>&1
fi
