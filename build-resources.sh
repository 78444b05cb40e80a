#!/usr/bin/env bash
# Builds the app's Android resources with aapt2 (Debian's `aapt` package) and points Robolectric at them.
# The committed R.java files stay the compiled R: every resource keeps the id written there (--stable-ids).
# Usage: build-resources.sh <build dir>
set -euo pipefail
cd "$(dirname "$0")"
out=${1:-target}
mkdir -p "$out/res-compiled" "$out/test-classes/com/android/tools"
out=$(cd "$out" && pwd)

# Stable ids from the committed R classes: "com.welrovel.tourism:layout/activity_main = 0x7f030006".
python3 - "$out/stable-ids.txt" src/main/java/com/welrovel/tourism/R.java src/main/java/com/base/android/R.java <<'EOF'
import re, sys
ids = {}
for path in sys.argv[2:]:
    kind = None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(\d+);', line)
        if m and kind != 'styleable':
            ids['com.welrovel.tourism:%s/%s' % (kind, m.group(1))] = int(m.group(2))
with open(sys.argv[1], 'w') as f:
    for name, value in sorted(ids.items(), key=lambda e: e[1]):
        f.write('%s = 0x%08x\n' % (name, value))
EOF

rm -rf "$out/res-compiled"/*
find src/main/res -type f -print0 | xargs -0 aapt2 compile -o "$out/res-compiled"
aapt2 link -o "$out/resources.ap_" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml \
    --stable-ids "$out/stable-ids.txt" \
    --auto-add-overlay \
    -A src/main/assets \
    "$out"/res-compiled/*.flat

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
EOF

# Robolectric's androidx.test:monitor comes as an AAR (copied by the pom); its classes go on the test class path.
python3 -c "import sys, zipfile; open(sys.argv[2], 'wb').write(zipfile.ZipFile(sys.argv[1]).read('classes.jar'))" \
    "$out/monitor/monitor.aar" "$out/monitor/classes.jar"
