#!/usr/bin/env bash
# Copies SRC (src/main/java) to DEST, less the files listed in LIST (build-tools/not-built.txt),
# so that kotlinc and javac both compile the same set. LIST: one path a line (relative to the repo root),
# then whitespace and "# reason"; blank lines and lines that start with # are skipped.
# usage: stage-sources.sh SRC LIST DEST
set -euo pipefail
src=$1 list=$2 dest=$3
root=$(cd "$(dirname "$list")/.." && pwd)
rm -rf "$dest"; mkdir -p "$dest"
cp -r "$src/." "$dest/"
n=0
while read -r path _; do
  case "$path" in ''|'#'*) continue ;; esac
  rel=${path#src/main/java/}
  if [ -e "$dest/$rel" ]; then rm -f "$dest/$rel"; n=$((n + 1))
  else echo "stage-sources: not-built.txt names a missing file: $path" >&2; exit 1; fi
done < "$list"
echo "stage-sources: $(find "$dest" -type f | wc -l) files staged, $n left out"
