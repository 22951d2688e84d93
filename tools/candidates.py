#!/usr/bin/env python3
"""Print excluded files (under the given folders) that have no census errors: candidates to bring in.
Run from the project root after `python3 tools/census.py --files > /tmp/c.txt`: tools/candidates.py /tmp/c.txt FOLDER..."""
import sys, re, os
errs=set()
for l in open(sys.argv[1]):
    m=re.match(r'\s*\d+ errors in\s+\d+ files\s+(\S+)$', l.rstrip())
    if m: errs.add(m.group(1))
folders=sys.argv[2:]
for l in open('build-exclude.txt'):
    p=l.split('#')[0].strip()
    if not p or p.endswith('/'): continue
    if folders and not any(p.startswith(f.rstrip('/')+'/') for f in folders): continue
    if p not in errs and os.path.exists('src/main/java/'+p): print(p)
