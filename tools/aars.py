#!/usr/bin/env python3
"""Unpacks the libraries' AARs: usage aars.py AAR_FILES_DIR AARS_DIR CLASSES_DIR.

Each AAR's res/ and AndroidManifest.xml go to AARS_DIR/<name>/ (for aapt); the classes of its classes.jar
and libs/*.jar go to CLASSES_DIR, which the lift-libs module serves as one jar."""
import io, os, shutil, sys, zipfile

files, aars, classes = sys.argv[1:4]
shutil.rmtree(aars, ignore_errors=True)
for name in sorted(os.listdir(files)):
    if not name.endswith('.aar'):
        continue
    lib = os.path.join(aars, name[:-4])
    with zipfile.ZipFile(os.path.join(files, name)) as aar:
        for entry in aar.namelist():
            if entry.startswith('res/') or entry == 'AndroidManifest.xml':
                aar.extract(entry, lib)
            elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for member in jar.namelist():
                        if member.startswith('META-INF/') and not member.startswith('META-INF/services/') and not member.endswith('.kotlin_module'):
                            continue
                        if not os.path.exists(os.path.join(classes, member)):
                            jar.extract(member, classes)
