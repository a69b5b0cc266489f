#!/usr/bin/env python3
"""Grows or checks the build: compiles (offline) from no project classes, puts each file with a
compile error on tools/out-of-build.txt with its first error as the reason, and repeats until the
build compiles.  Usage, from the checkout:  python3 tools/fixpoint.py [checkout]
To bring files in: delete their lines from the list, then run it; then python3 tools/readme-list.py."""
import glob, re, subprocess, sys, os, zipfile
root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
lst = os.path.join(root, 'tools/out-of-build.txt')
staged = os.path.join(root, 'target/staged-sources/')
pat_kt = re.compile(r'^\[ERROR\] ' + re.escape(staged) + r'(\S+?\.kt): \(\d+, \d+\) (.*)$')
pat_j = re.compile(r'^\[ERROR\] ' + re.escape(staged) + r'(\S+?\.java):\[\d+,\d+\] (.*)$')
def library_classes():
    names = set()
    for jar in glob.glob(os.path.join(root, 'target/android/aar/compile_*/**/*.jar'), recursive=True):
        with zipfile.ZipFile(jar) as z:
            names.update(n for n in z.namelist() if n.endswith('.class'))
    return names
def clean_own_classes(lib):
    # a class compiled in an earlier round from a file now out of the build would still satisfy its callers
    base = os.path.join(root, 'target/classes')
    for d, _, files in os.walk(base):
        for f in files:
            if f.endswith('.class'):
                rel = os.path.relpath(os.path.join(d, f), base)
                if rel not in lib:
                    os.remove(os.path.join(d, f))
lib = library_classes() if os.path.isdir(os.path.join(root, 'target/android/aar')) else None
for it in range(40):
    if lib is not None:
        clean_own_classes(lib)
    p = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], cwd=root, capture_output=True, text=True)
    out = p.stdout + p.stderr
    open(os.path.join(root, 'target/fixpoint-last.log'), 'w').write(out)
    if p.returncode == 0:
        print('compiled'); break
    errs = {}
    lines = out.splitlines()
    for k, line in enumerate(lines):
        m = pat_kt.match(line) or pat_j.match(line)
        if m and m.group(1) not in errs:
            why = m.group(2).strip()
            if why == 'cannot find symbol' and k + 1 < len(lines) and 'symbol:' in lines[k + 1]:
                why += ': ' + ' '.join(lines[k + 1].split('symbol:')[1].split())
            errs[m.group(1)] = why[:160]
    if not errs:
        print('build failed without file errors; see target/fixpoint-last.log'); sys.exit(1)
    with open(lst, 'a') as f:
        for path, why in sorted(errs.items()):
            f.write(f'{path}  # does not compile yet: {why}\n')
    print(f'round {it}: {len(errs)} files out', flush=True)
