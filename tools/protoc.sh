#!/bin/sh
# Generates the Java of src/main/proto/*.proto into $2 with protoc 2.4.1 ($1), the version of the checked-in
# protobuf classes (protobuf-java 2.4.1). That protoc is served only as a linux-x86_64 binary: it runs as is on
# x86_64, and under qemu-user on other machines (Debian's qemu-user and libc6-amd64-cross; .ci/run installs them).
set -e
exe=$1; out=$2
chmod +x "$exe"
mkdir -p "$out"
if [ "$(uname -m)" = x86_64 ]; then
  "$exe" --proto_path=src/main/proto --java_out="$out" src/main/proto/*.proto
else
  qemu-x86_64 -L /usr/x86_64-linux-gnu -E LD_LIBRARY_PATH=/usr/x86_64-linux-gnu/lib \
    "$exe" --proto_path=src/main/proto --java_out="$out" src/main/proto/*.proto
fi
