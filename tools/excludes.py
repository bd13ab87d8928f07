#!/usr/bin/env python3
"""Rewrites the exclude lists in pom.xml: the sources that do not compile yet, and the tests of them.

Compiles src/main/java with the stand-ins (stubs/sdk) and the R that aapt made (run `mvn -q
generate-sources` first), drops every file javac reports an error in, and repeats until the rest
compiles; the dropped files become the pom's <excludes>. Errors in stubs/sdk or R are printed and
stop it: those must always compile. Tests (src/test/java) that don't compile against what is
left go on the test exclude list; stubs/server must always compile. Run it from the project's root: python3 tools/excludes.py
"""
import os
import re
import subprocess
import sys
import tempfile

MAIN = 'src/main/java'
TEST = 'src/test/java'
ALWAYS = ['stubs/sdk', 'target/generated-sources/r']


def sources(root):
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith('.java'):
                yield os.path.join(d, n)


def fixpoint(root, fixed, cp, out):
    """The sources under root that compile together with the fixed ones, dropping failures."""
    keep = set(sources(root))
    while True:
        with open(out + '.files', 'w') as f:
            f.write('\n'.join(sorted(keep) + fixed))
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-encoding', 'UTF-8',
                            '-source', '8', '-target', '8', '-d', out, '-cp', cp, '@' + out + '.files'],
                           capture_output=True, text=True)
        bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        if any(not b.startswith(root) for b in bad):
            sys.stderr.write(r.stderr)
            sys.exit('errors outside ' + root)
        if not bad:
            return keep
        keep -= bad


def write_list(pom, marker, end, root, keep):
    excluded = sorted(os.path.relpath(f, root) for f in set(sources(root)) - keep)
    block = ''.join('            <exclude>%s</exclude>\n' % e for e in excluded)
    pom = re.sub(r'(<!-- %s -->\n)(.*?)(\s*</%s>)' % (marker, end),
                 lambda m: m.group(1) + block.rstrip('\n') + m.group(3), pom, flags=re.S)
    print('%s: %d compile, %d excluded' % (root, len(keep), len(excluded)))
    return pom


def main():
    for scope in ('compile', 'test'):
        subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=' + scope,
                        '-Dmdep.outputFile=target/%s.cp' % scope], check=True, stdout=subprocess.DEVNULL)
    main_out = tempfile.mkdtemp()
    cp = open('target/compile.cp').read().strip() + ':target/classes'
    keep = fixpoint(MAIN, [f for r in ALWAYS if os.path.isdir(r) for f in sources(r)], cp, main_out)
    pom = write_list(open('pom.xml').read(), 'EXCLUDES', 'excludes', MAIN, keep)
    cp = open('target/test.cp').read().strip() + ':target/classes:' + main_out
    tests = fixpoint(TEST, list(sources('stubs/server')), cp, tempfile.mkdtemp())
    open('pom.xml', 'w').write(write_list(pom, 'TEST EXCLUDES', 'testExcludes', TEST, tests))


if __name__ == '__main__':
    main()
