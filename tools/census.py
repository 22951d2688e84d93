#!/usr/bin/env python3
"""The census: compiles every source file of src/main/java, the exclusion list ignored, and prints the
count of errors per folder (Kotlin first, with the Java sources on its path; then javac, against the
classes of the last staged build). Run `mvn -q -DskipTests compile` first (the census does it when
app/target/classpath.txt is missing).

  python3 tools/census.py            the counts per folder
  python3 tools/census.py --files    the counts per file
  python3 tools/census.py --files app/api app/session    only the files under these folders
  python3 tools/census.py --errors app/api               the error messages under these folders
  python3 tools/census.py --prune    (once, at the start) writes build-exclude.txt: the files that must
                                     stay out for the rest to compile, found by compiling until clean
"""
import collections, glob, os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
TARGET = os.path.join(ROOT, 'app/target')
M2 = os.path.expanduser('~/.m2/repository')


def sh(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


def classpath():
    cp_file = os.path.join(TARGET, 'classpath.txt')
    if not os.path.exists(cp_file):
        sh(['mvn', '-q', '-DskipTests', 'compile'], cwd=ROOT)
    return open(cp_file).read().strip()


def kotlin_compiler():
    cp_file = os.path.join(TARGET, 'kotlinc-classpath.txt')
    if not os.path.exists(cp_file):
        with tempfile.TemporaryDirectory() as tmp:
            open(os.path.join(tmp, 'pom.xml'), 'w').write(
                '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>census</groupId><artifactId>kotlinc</artifactId><version>1</version><dependencies>'
                '<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId>'
                '<version>2.0.21</version></dependency></dependencies></project>')
            sh(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file], cwd=tmp)
    return open(cp_file).read().strip()


ERR_KT = re.compile(r'^(?:e: )?(?:file://)?([^:\s]+\.kt):(\d+):(\d+):? (?:error: )?(.*)$')
MESSAGES = []
ERR_JAVA = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')


def run_kotlin(src_root, files, cp, out):
    if not files:
        return {}
    args = ['java', '-Xmx3g', '-cp', kotlin_compiler(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
            '-d', out, '-cp', cp, '-jvm-target', '17', '-nowarn', '-no-stdlib', '-no-reflect',
            '-Xnullability-annotations=@android.annotation:ignore',
            src_root, os.path.join(TARGET, 'generated-sources/r')]
    result = sh(args)
    errors = collections.Counter()
    for line in (result.stdout + result.stderr).splitlines():
        m = ERR_KT.match(line)
        if m:
            errors[os.path.abspath(m.group(1))] += 1
            MESSAGES.append(os.path.abspath(m.group(1)) + ':' + m.group(2) + ': ' + m.group(4))
    if result.returncode != 0 and not errors:
        sys.stderr.write(result.stdout[-3000:] + result.stderr[-3000:])
    return errors


def run_java(files, cp, out):
    if not files:
        return {}
    r_files = glob.glob(os.path.join(TARGET, 'generated-sources/r/**/*.java'), recursive=True)
    listing = os.path.join(out, 'files.txt')
    open(listing, 'w').write('\n'.join(files + r_files))
    result = sh(['javac', '-J-Xmx3g', '-d', out, '-cp', cp, '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                 '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-implicit:none', '@' + listing])
    errors = collections.Counter()
    last = None
    for line in result.stderr.splitlines():
        m = ERR_JAVA.match(line)
        if m:
            errors[m.group(1)] += 1
            MESSAGES.append(line)
            last = len(MESSAGES) - 1
        elif last is not None and line.strip().startswith('symbol:'):
            MESSAGES[last] += ' (' + ' '.join(line.split()[1:]) + ')'
            last = None
    return errors


def all_sources(root):
    found = []
    for d, _, names in os.walk(root):
        found += [os.path.join(d, n) for n in names if n.endswith(('.java', '.kt'))]
    return sorted(found)


def census(per_file, folders, show_errors):
    cp = classpath()
    with tempfile.TemporaryDirectory() as tmp:
        files = all_sources(SRC)
        kt = run_kotlin(SRC, [f for f in files if f.endswith('.kt')], cp, os.path.join(tmp, 'kt'))
        os.makedirs(os.path.join(tmp, 'java'))
        java = run_java([f for f in files if f.endswith('.java')],
                        cp + ':' + os.path.join(TARGET, 'classes'), os.path.join(tmp, 'java'))
    counts = collections.Counter()
    broken = collections.Counter()
    wanted = lambda rel: not folders or any(rel.startswith(f.rstrip('/') + '/') for f in folders)
    if show_errors:
        for line in MESSAGES:
            rel = os.path.relpath(line.split(':')[0], SRC)
            if wanted(rel):
                print(os.path.relpath(line, SRC))
    for errors in (kt, java):
        for path, n in errors.items():
            rel = os.path.relpath(path, SRC)
            if not wanted(rel):
                continue
            key = rel if per_file else os.path.dirname(rel)
            counts[key] += n
            broken[key] += 1
    for key, n in sorted(counts.items()):
        print(f'{n:6d} errors in {broken[key]:4d} files  {key}')
    print(f'{sum(counts.values()):6d} errors in {sum(broken.values()):4d} of {len(all_sources(SRC))} files')


def prune():
    cp = classpath()
    staged = set(all_sources(SRC))
    out = set()
    while True:
        with tempfile.TemporaryDirectory() as tmp:
            stage = os.path.join(tmp, 'src')
            for f in staged:
                dst = os.path.join(stage, os.path.relpath(f, SRC))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy(f, dst)
            back = {os.path.join(stage, os.path.relpath(f, SRC)): f for f in staged}
            kt_out = os.path.join(tmp, 'kt')
            kt = run_kotlin(stage, [f for f in staged if f.endswith('.kt')], cp, kt_out)
            bad = {back[p] for p in kt}
            if not bad:
                os.makedirs(os.path.join(tmp, 'java'))
                java = run_java([p for p in back if p.endswith('.java')], cp + ':' + kt_out, os.path.join(tmp, 'java'))
                bad = {back[p] for p in java}
        print(f'{len(staged)} staged, {len(bad)} with errors', flush=True)
        if not bad:
            break
        staged -= bad
        out |= bad
    with open(os.path.join(ROOT, 'build-exclude.txt'), 'w') as f:
        f.write('# Sources left out of the build, a line each (a path under src/main/java) with the reason.\n'
                '# The list only shrinks. tools/census.py counts the errors of the whole tree.\n')
        for p in sorted(out):
            f.write(f'{os.path.relpath(p, SRC)}  # does not compile yet (census)\n')


if __name__ == '__main__':
    if '--prune' in sys.argv:
        prune()
    else:
        census('--files' in sys.argv, [a for a in sys.argv[1:] if not a.startswith('--')], '--errors' in sys.argv)
