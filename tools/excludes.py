#!/usr/bin/env python3
"""Rewrites the exclude list in pom.xml: the first-commit sources that do not compile yet.

Compiles src/main/java with the stand-ins (stubs/sdk) and the R that aapt made (run `mvn -q
generate-sources` first), drops every file javac reports an error in, and repeats until the rest
compiles; the dropped files become the pom's <excludes>. Errors in stubs/sdk or R are printed and
stop it: those must always compile. Run it from the project's root: python3 tools/excludes.py
"""
import os
import re
import subprocess
import sys
import tempfile

MAIN = 'src/main/java'
ALWAYS = ['stubs/sdk', 'target/generated-sources/r']


def sources(root):
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith('.java'):
                yield os.path.join(d, n)


def main():
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                    '-Dmdep.outputFile=target/compile.cp'], check=True, stdout=subprocess.DEVNULL)
    cp = open('target/compile.cp').read().strip() + ':target/classes'
    fixed = [f for r in ALWAYS if os.path.isdir(r) for f in sources(r)]
    keep = set(sources(MAIN))
    out = tempfile.mkdtemp()
    while True:
        with open(os.path.join(out, 'files'), 'w') as f:
            f.write('\n'.join(sorted(keep) + fixed))
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8',
                            '-source', '8', '-target', '8', '-d', out, '-cp', cp, '@' + os.path.join(out, 'files')],
                           capture_output=True, text=True)
        bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        if any(not b.startswith(MAIN) for b in bad):
            sys.stderr.write(r.stderr)
            sys.exit('errors outside ' + MAIN)
        if not bad:
            break
        keep -= bad
    excluded = sorted(os.path.relpath(f, MAIN) for f in set(sources(MAIN)) - keep)
    pom = open('pom.xml').read()
    block = ''.join('            <exclude>%s</exclude>\n' % e for e in excluded)
    pom = re.sub(r'(<!-- EXCLUDES -->\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + block.rstrip('\n') + m.group(3),
                 pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print('%d files compile, %d excluded' % (len(keep), len(excluded)))


if __name__ == '__main__':
    main()
