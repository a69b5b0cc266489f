#!/usr/bin/env python3
"""Rewrites the out-of-build section of README.md from tools/out-of-build.txt (run after editing the list)."""
import os, re
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rows = []
for line in open(os.path.join(root, 'tools/out-of-build.txt')):
    path, _, why = line.partition('#')
    if path.strip():
        rows.append(f'- `{path.strip()}`: {why.strip()}')
readme = os.path.join(root, 'README.md')
text = open(readme).read()
begin, end = '<!-- BEGIN OUT-OF-BUILD -->', '<!-- END OUT-OF-BUILD -->'
i, j = text.index(begin) + len(begin), text.index(end)
open(readme, 'w').write(text[:i] + f'\n{len(rows)} files, each with its reason:\n\n' + '\n'.join(rows) + '\n' + text[j:])
