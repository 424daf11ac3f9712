#!/usr/bin/env python3
"""Finds which first-commit sources compile with what they use, and writes the rest into the
app pom's compiler <excludes> (between the LEFT-OUT markers).

Run from the project root after `mvn -q -B install -DskipTests -pl libs` and
`mvn -q -B generate-sources -pl app` (for R):  python3 app/leftout.py [--dry]
It compiles src/main/java with stubs/java and the generated R, without a source path, drops each
file that has an error, and repeats until nothing fails: what stays is closed under its references.
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
OTHER = [os.path.join(ROOT, 'stubs/java'), os.path.join(ROOT, 'app/target/generated-sources/r')]
POM = os.path.join(ROOT, 'app/pom.xml')


def classpath(scope='compile'):
    out = os.path.join(ROOT, 'app/target', 'cp.txt' if scope == 'compile' else 'cp-%s.txt' % scope)
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out, '-Dmdep.includeScope=' + scope],
                   cwd=os.path.join(ROOT, 'app'), check=True)
    return open(out).read().strip()


def java_files(d):
    return sorted(os.path.join(p, f) for p, _, fs in os.walk(d) for f in fs if f.endswith('.java'))


def main():
    cp = classpath()
    fixed = [f for d in OTHER for f in java_files(d)]
    todo = java_files(SRC)
    out = tempfile.mkdtemp()
    while True:
        args = os.path.join(out, 'args')
        with open(args, 'w') as fh:
            fh.write('\n'.join('"%s"' % f for f in fixed + todo))
        r = subprocess.run(['javac', '-d', out, '-proc:none', '-nowarn', '-Xlint:-options', '-Xmaxerrs', '100000',
                            '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-cp', cp, '@' + args],
                           capture_output=True, text=True)
        bad = set(re.findall(r'^(/\S+\.java):\d+: error', r.stderr, re.M))
        if r.returncode == 0:
            break
        if not bad or bad - set(todo):
            sys.stderr.write(r.stderr[-20000:])
            sys.exit('errors outside src/main/java (stubs or R): fix those first')
        todo = [f for f in todo if f not in bad]
        print('dropped %d, %d left' % (len(bad), len(todo)), flush=True)
    keep = set(os.path.relpath(f, SRC) for f in todo)
    allf = [os.path.relpath(f, SRC) for f in java_files(SRC)]
    others = [os.path.relpath(f, d) for d in OTHER for f in java_files(d)]
    left = [f for f in allf if f not in keep]
    # whole folders where nothing compiles and no other source root has files
    pats, done = [], set()
    for f in left:
        d = os.path.dirname(f)
        best = None
        while d:
            under = [g for g in allf if g.startswith(d + '/')]
            if any(g in keep for g in under) or any(o.startswith(d + '/') for o in others):
                break
            best, d = d, os.path.dirname(d)
        pat = best + '/**' if best else f
        if pat not in done:
            done.add(pat)
            pats.append(pat)
    print('compiled %d of %d; left out %d (%d patterns)' % (len(keep), len(allf), len(left), len(pats)))
    if '--dry' in sys.argv:
        print('\n'.join(pats))
        return
    pom = open(POM, encoding='utf-8').read()
    body = ''.join('                        <exclude>%s</exclude>\n' % p.replace('$', '?') for p in pats)
    pom = re.sub(r'(<!-- LEFT-OUT-BEGIN -->\n).*?( *</excludes>)',
                 lambda m: m.group(1) + body + '                        <!-- LEFT-OUT-END -->\n' + m.group(2),
                 pom, flags=re.S)
    open(POM, 'w', encoding='utf-8').write(pom)
    tests(out)


def tests(main_out):
    """Tests join as main does: src/test/java compiled against what main compiled (and stubs/server/java,
    which must always compile); each failing test file goes into the pom's <testExcludes>."""
    cp = classpath('test') + os.pathsep + main_out
    fixed = java_files(os.path.join(ROOT, 'stubs/server/java'))
    tsrc = os.path.join(ROOT, 'src/test/java')
    todo = java_files(tsrc)
    out = tempfile.mkdtemp()
    while todo:
        args = os.path.join(out, 'args')
        with open(args, 'w') as fh:
            fh.write('\n'.join('"%s"' % f for f in fixed + todo))
        r = subprocess.run(['javac', '-d', out, '-proc:none', '-nowarn', '-Xlint:-options', '-Xmaxerrs', '100000',
                            '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-cp', cp, '@' + args],
                           capture_output=True, text=True)
        if r.returncode == 0:
            break
        bad = set(re.findall(r'^(/\S+\.java):\d+: error', r.stderr, re.M))
        if not bad or bad - set(todo):
            sys.stderr.write(r.stderr[-20000:])
            sys.exit('errors outside src/test/java (stubs/server): fix those first')
        todo = [f for f in todo if f not in bad]
    left = sorted(os.path.relpath(f, tsrc) for f in java_files(tsrc) if f not in todo)
    print('tests: left out %d' % len(left) + ''.join('\n  ' + f for f in left))
    body = ''.join('                        <testExclude>%s</testExclude>\n' % f.replace('$', '?') for f in left)
    pom = open(POM, encoding='utf-8').read()
    pom = re.sub(r'(<!-- TEST-LEFT-OUT-BEGIN -->\n).*?( *</testExcludes>)',
                 lambda m: m.group(1) + body + '                        <!-- TEST-LEFT-OUT-END -->\n' + m.group(2),
                 pom, flags=re.S)
    open(POM, 'w', encoding='utf-8').write(pom)


if __name__ == '__main__':
    main()
