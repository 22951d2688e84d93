#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt, together with the resources of the libraries (AARs).

Usage: aapt.py ROOT AARS_DIR TARGET_DIR
 - copies each library's res/ into TARGET/libres, dropping what Debian's aapt (Android 10) can't read:
   folders for API levels above 29, <macro> entries (their uses are replaced by their values) and
   attributes that only newer frameworks define;
 - runs aapt: io.lift.app.R and the libraries' R classes go to TARGET/generated-sources/r, the
   compiled resources to TARGET/resources.ap_;
 - writes Robolectric's test_config.properties, which points it at the manifest and the resources.
"""
import os, re, shutil, subprocess, sys

root, aars, target = (os.path.abspath(a) for a in sys.argv[1:4])
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
app_res = os.path.join(root, 'src/main/res')
libres = os.path.join(target, 'libres')
r_src = os.path.join(target, 'generated-sources/r')
MAX_API = 29
DROPPED = set()
NEW_ATTRS = re.compile(r'\s*<(attr|item|public)\b[^>]*name="android:(lStar|[a-zA-Z]+)"[^>]*?(/>|>.*?</\1>)', re.S)


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', out))


def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) > MAX_API


def copy_res(src, dst, known):
    macros = {}
    for folder in os.listdir(src):
        if not folder.startswith('values'):
            continue
        for name in os.listdir(os.path.join(src, folder)):
            text = open(os.path.join(src, folder, name), encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                macros[m.group(1)] = m.group(2).strip()

    def inline(text):
        for _ in range(5):
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        return text

    def drop_new(m):
        if m.group(2) in known:
            return m.group(0)
        DROPPED.add(m.group(2))
        return ''

    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(path, os.path.join(dst, folder, name))
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
            text = inline(text)
            if folder.startswith('values'):
                text = NEW_ATTRS.sub(drop_new, text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
            open(os.path.join(dst, folder, name), 'w', encoding='utf-8').write(text)


def alias_dropped_attrs():
    """Library code still reads the styleable index of a dropped framework attribute (androidx.core's
    ColorStateListItem_android_lStar): it gets the index of the library's own attribute of that name
    (ColorStateListItem_lStar), the one these resources can set."""
    for folder, _, names in os.walk(r_src):
        if 'R.java' not in names:
            continue
        path = os.path.join(folder, 'R.java')
        text = open(path, encoding='utf-8').read()
        for attr in DROPPED:
            def alias(m):
                if re.search(r'int %s_android_%s =' % (m.group(2), attr), text):
                    return m.group(0)
                return '%spublic static final int %s_android_%s = %s;%s' % (m.group(1), m.group(2), attr, m.group(3), m.group(0))
            text = re.sub(r'(\n\s*)public static final int (\w+)_%s = (\d+);' % attr, alias, text)
        open(path, 'w', encoding='utf-8').write(text)


def main():
    known = framework_attrs()
    shutil.rmtree(libres, ignore_errors=True)
    shutil.rmtree(r_src, ignore_errors=True)
    os.makedirs(r_src)
    res_dirs, packages = [], []
    for lib in sorted(os.listdir(aars)):
        lib_manifest = os.path.join(aars, lib, 'AndroidManifest.xml')
        if not os.path.exists(lib_manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(lib_manifest, encoding='utf-8').read()).group(1)
        src = os.path.join(aars, lib, 'res')
        if os.path.isdir(src) and os.listdir(src):
            dst = os.path.join(libres, lib, 'res')
            copy_res(src, dst, known)
            res_dirs.append(dst)
            if package not in packages:
                packages.append(package)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', r_src, '-F', os.path.join(target, 'resources.ap_'),
           '-S', app_res]
    for d in res_dirs:
        cmd += ['-S', d]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    if os.path.isdir(os.path.join(root, 'src/main/assets')):
        cmd += ['-A', os.path.join(root, 'src/main/assets')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    alias_dropped_attrs()
    config = os.path.join(target, 'test-config/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n')
        f.write(f'android_merged_resources={app_res}\n')
        f.write(f'android_merged_assets={os.path.join(root, "src/main/assets")}\n')
        f.write(f'android_resource_apk={os.path.join(target, "resources.ap_")}\n')
        f.write('android_custom_package=io.lift.app\n')


main()
