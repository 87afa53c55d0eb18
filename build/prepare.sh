#!/usr/bin/env bash
# Prepares the build; run before Maven (README, .ci/run):
# 1. fetches the AARs that pom.xml names (execution "aars") and unpacks each into
#    target/aars/<main|test>/<artifactId>: classes.jar for the class path, res/, R.txt, manifest;
# 2. copies src/main/java, less the files named in pending-sources.txt, and stubs/java to
#    target/app-src;
# 3. packages src/main/res with each AAR's res through Debian's aapt into target/resources.ap_
#    and writes R for the app, for every package the code imports R from and for every AAR
#    package whose code has resources, compiled once into target/r.jar.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -N dependency:copy@aars
python3 - <<'PY'
import glob, os, re, zipfile
for aar in glob.glob('target/aars/files/*.aar'):
    kind, name = os.path.basename(aar)[:-4].split('--')
    dest = f'target/aars/{kind}/{name}'
    stamp = f'{dest}/.unpacked'
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        continue
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n in ('classes.jar', 'AndroidManifest.xml', 'R.txt') or n.startswith('res/'):
                z.extract(n, dest)
                if n.startswith('res/values') and n.endswith('.xml'):
                    # Debian's aapt (v1) knows <item type="id"> but not the newer <id> tag.
                    p = os.path.join(dest, n)
                    text = open(p, encoding='utf-8').read()
                    open(p, 'w', encoding='utf-8').write(re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text))
    if not os.path.exists(f'{dest}/classes.jar'):
        with zipfile.ZipFile(f'{dest}/classes.jar', 'w'):
            pass
    open(stamp, 'w').close()
PY

out=target/app-src
rm -rf "$out"
mkdir -p "$out"
python3 - <<'PY'
import os, shutil
pending = set()
for line in open('pending-sources.txt', encoding='utf-8'):
    line = line.strip()
    if line and not line.startswith('#'):
        pending.add(line)
for root, dirs, files in os.walk('src/main/java'):
    for f in files:
        src = os.path.join(root, f)
        if src in pending:
            continue
        dst = os.path.join('target/app-src', os.path.relpath(src, 'src/main/java'))
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)
# Stand-ins for outside SDKs that no registry serves (README, Stand-ins).
if os.path.isdir('stubs/java'):
    shutil.copytree('stubs/java', 'target/app-src', dirs_exist_ok=True)
PY

res_args=(-S src/main/res)
packages=()
for dir in target/aars/main/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# R packages the code takes R from, less the app's own and the two first-commit R classes: those it
# imports, those it names in full (com.x.R.string.y), and the package of each file that uses a bare
# R without importing one (its own package's R).
while read -r pkg; do
  case "$pkg" in moji.com.mjweather|moji.com.mjdimens|moji.com.mjgpuimage) ;; *) packages+=("$pkg") ;; esac
done < <( { grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' src/main/java | sed -E 's/^import //; s/\.R;?$//'
            grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z0-9_]+)+\.R\.[a-z]+\.' src/main/java | sed -E 's/\.R\.[a-z]+\.$//'
            grep -rLE '^import [a-zA-Z0-9_.]+\.R;?\s*$' $(grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.[A-Za-z_]' src/main/java) \
              | xargs sed -s -n -E '0,/^package /s/^package ([a-zA-Z0-9_.]+);?.*/\1/p'; } | sort -u)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf target/r-src && mkdir -p target/r-src
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/r-src --extra-packages "$extra" \
  -F target/resources.ap_
cp src/main/AndroidManifest.xml target/AndroidManifest.xml

# Compile R only when it changed: the classes are large and the same from build to build.
sum=$(find target/r-src -name R.java -print0 | sort -z | xargs -0 cat | sha1sum | cut -d' ' -f1)
if [ ! -f target/r.jar ] || [ "$(cat target/r.sha1 2>/dev/null)" != "$sum" ]; then
  rm -rf target/r-classes && mkdir -p target/r-classes
  find target/r-src -name R.java > target/r-files.txt
  javac -nowarn -J-Xmx2g --release 17 -d target/r-classes @target/r-files.txt
  (cd target/r-classes && jar cf ../r.jar .)
  echo "$sum" > target/r.sha1
  # Resource ids are compiled into the classes that use them: build those again too.
  rm -rf target/classes target/test-classes
fi
