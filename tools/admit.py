#!/usr/bin/env python3
"""Bring candidate files into the build: remove their lines from build-exclude.txt, run the staged
build, put back every file that fails, repeat until green. Run from the project root: tools/admit.py FILE..."""
import re, subprocess, sys
cands=set(sys.argv[1:])
lines=open('build-exclude.txt').read().split('\n')
removed={}
for i,l in enumerate(lines):
    p=l.split('#')[0].strip()
    if p in cands: removed[p]=l
def write(out):
    keep=[l for l in lines if l.split('#')[0].strip() not in out]
    open('build-exclude.txt','w').write('\n'.join(keep))
admitted=set(removed)
while admitted:
    write(admitted)
    r=subprocess.run(['mvn','-q','-DskipTests','compile'],capture_output=True,text=True)
    out=r.stdout+r.stderr
    if r.returncode==0: break
    bad=set()
    for m in re.finditer(r'staged-src/([^\s:\]]+\.(?:java|kt))',out): bad.add(m.group(1))
    failing=bad & admitted
    if not failing:
        # an error outside the candidates: give up on all
        print(out[-3000:]); admitted=set(); write(admitted); break
    admitted-=failing
    print('back out:',sorted(failing))
write(admitted)
print('admitted:',sorted(admitted))
