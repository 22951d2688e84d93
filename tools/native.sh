#!/usr/bin/env bash
# Builds the stand-ins for the app's native libraries (stubs/native) for the JVM that runs the tests:
# usage native.sh JAVA_HOME OUT_DIR.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
java_home=$1; out=$2
mkdir -p "$out"
inc=(-I"$java_home/include" -I"$java_home/include/linux")
gcc -shared -fPIC -O2 "${inc[@]}" -o "$out/liblift_api_signing.so" "$here/stubs/native/lift_api_signing.c"
gcc -shared -fPIC -O2 "${inc[@]}" -o "$out/liblift_ac3_encoder.so" "$here/stubs/native/lift_ac3_encoder.c" -lavcodec -lavutil
