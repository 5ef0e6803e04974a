#!/bin/sh
# Run by Maven in generate-test-resources: makes the backend replacement's settings in
# target/backend: a hosts file mapping every host name in stubs/backend/hosts.txt to the backend's
# address, the server's self-signed certificate for those names (server.p12) and a trust store
# holding it (truststore.p12). Both are passed to the tests and the example host by system properties.
set -e
base=$1
target=$2
address=$3
dir=$target/backend
names=$(grep -v '^#' "$base/stubs/backend/hosts.txt")
mkdir -p "$dir"
echo "$address localhost $names" | tr '\n' ' ' > "$dir/hosts"
echo >> "$dir/hosts"
if [ ! -f "$dir/truststore.p12" ] || [ "$base/stubs/backend/hosts.txt" -nt "$dir/truststore.p12" ]; then
  rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.cer"
  san=$(for n in localhost $names; do printf 'dns:%s,' "$n"; done)
  keytool -genkeypair -noprompt -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend replacement" \
    -ext "SAN=${san%,}"
  keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias backend -file "$dir/server.cer"
  keytool -importcert -noprompt -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit \
    -alias backend -file "$dir/server.cer"
fi
