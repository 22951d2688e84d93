#!/usr/bin/env python3
"""git merge driver for build-exclude.txt: merge.exclude-list.driver = python3 tools/merge-exclude.py %O %A %B.
A line that either side removed stays removed, a line that either side added is added (the list only
shrinks, and parts work on different lines); the result keeps the list sorted by path."""
import sys

base, ours, theirs = (open(p, encoding='utf-8').read().splitlines() for p in sys.argv[1:4])
path = lambda line: line.split('#')[0].strip()
comments = [l for l in ours if l.startswith('#')]
b = {path(l): l for l in base if l.strip() and not l.startswith('#')}
o = {path(l): l for l in ours if l.strip() and not l.startswith('#')}
t = {path(l): l for l in theirs if l.strip() and not l.startswith('#')}
kept = {p: (o[p] if o[p] != l else t[p]) for p, l in b.items() if p in o and p in t}
for side, other in ((o, t), (t, o)):
    for p, l in side.items():
        if p not in b:
            kept[p] = l
with open(sys.argv[2], 'w', encoding='utf-8') as f:
    f.write('\n'.join(comments + [kept[p] for p in sorted(kept)]) + '\n')
