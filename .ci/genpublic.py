#!/usr/bin/env python3
"""Writes res/values/public.xml: pins every resource that res/ defines to the id that the given
R.java holds for it, so that aapt's compiled ids match the code. Run it after adding resources."""
import os, re, sys
import xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'res')
rjava = open(os.path.join(top, 'src/main/java/com/client/obd/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, value in re.findall(r'int (\w+) = (\d+);', block.group(2)):
        ids[(block.group(1), name)] = int(value)

defined = set()
ARRAYS = {'array', 'string-array', 'integer-array'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    path = os.path.join(res, folder)
    for f in sorted(os.listdir(path)):
        full = os.path.join(path, f)
        if kind == 'values':
            if f == 'public.xml':
                continue
            for el in ET.parse(full).getroot():
                name = el.get('name')
                if not name:
                    continue
                t = el.tag
                if t == 'item':
                    t = el.get('type')
                elif t in ARRAYS:
                    t = 'array'
                elif t == 'declare-styleable':
                    continue
                defined.add((t, name))
        else:
            defined.add((kind, f.split('.')[0]))
        if f.endswith('.xml'):
            for name in re.findall(r'@\+id/(\w+)', open(full, encoding='utf-8').read()):
                defined.add(('id', name))

lines = []
for t, name in sorted(defined):
    key = (t, name.replace('.', '_'))
    if key in ids:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, name, ids[key]))
    else:
        print('not in R.java: %s/%s' % (t, name), file=sys.stderr)
with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/genpublic.py from R.java -->\n<resources>\n')
    out.write('\n'.join(lines) + '\n</resources>\n')
