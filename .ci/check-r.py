#!/usr/bin/env python3
"""Fails the build when an id that aapt gives differs from R.java, which stays the source of every id.
usage: check-r.py <R.java written by aapt> <project R.java>"""
import re, sys


def ids(path):
    out, cls = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r"\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
        if m and cls != "styleable":
            out[(cls, m.group(1))] = int(m.group(2), 16)
    return out


given, ours = ids(sys.argv[1]), ids(sys.argv[2])
bad = ["%s.%s: aapt 0x%08x, R.java %s" % (t, n, v, hex(ours[(t, n)]) if (t, n) in ours else "none")
       for (t, n), v in sorted(given.items()) if ours.get((t, n)) != v]
for line in bad:
    print("R mismatch: " + line)
sys.exit(1 if bad else 0)
