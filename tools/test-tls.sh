#!/usr/bin/env bash
# TLS material and a hosts file for the in-JVM stand-in servers (stubs/com/dorronex/standin/AppServers.java), run by
# Maven (exec-maven-plugin) in generate-test-resources. Usage:
#   test-tls.sh [outdir]        (default: target/test-tls)
# Writes <outdir>/server.p12      key + self-signed certificate, every host name below as an exact SAN (Apache's
#                                 verifier takes no wildcard for 2-label names like pay.example), + localhost, 127.0.0.1
#        <outdir>/truststore.p12  that certificate (-Djavax.net.ssl.trustStore, password changeit)
#        <outdir>/hosts           127.0.0.1 for localhost, this machine's name and every host below (-Djdk.net.hosts.file)
# The key is made again only when the SAN list changed (san.txt); the hosts file is written every time.
set -euo pipefail
OUT=${1:-target/test-tls}
# the host names the app's code names for the servers the stand-in serves, normal and debug ("test" prefixed)
HOSTS="account.service.example testaccount.service.example pay.service.example testpay.service.example
 api.example testapi.example wx.service.example uploadlog.service.example testuploadlog.service.example
 api.service.example media.service.example config.service.example pay.example tjapi.dorronex.com
 uploadlog.example upload.example images.example privacy-host.example
 testapi.service.example xiaodu.baidu.com openapi.baidu.com vop.baidu.com h5.example library.service.example media.vendor.example"
SAN="dns:localhost,ip:127.0.0.1$(printf ',dns:%s' $HOSTS)"

mkdir -p "$OUT"
cd "$OUT"
if [ ! -s server.p12 ] || [ ! -s truststore.p12 ] || [ "$(cat san.txt 2>/dev/null)" != "$SAN" ]; then
  rm -f server.p12 server.pem truststore.p12 san.txt
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=local test servers" \
    -ext "SAN=$SAN" -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias server -keystore server.p12 -storepass changeit -file server.pem
  keytool -importcert -noprompt -alias server -file server.pem -keystore truststore.p12 -storetype PKCS12 \
    -storepass changeit
  echo "$SAN" > san.txt
fi
{
  echo "127.0.0.1 localhost"
  echo "127.0.0.1 $(hostname)"
  for h in $HOSTS; do echo "127.0.0.1 $h"; done
} > hosts.tmp
mv hosts.tmp hosts
