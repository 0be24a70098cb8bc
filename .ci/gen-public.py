#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (every resource the project defines, pinned to its id in
R.java) and ids.xml (every R.id). Run after adding resources."""
import os, re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
R = os.path.join(ROOT, "src/main/java/net/obdevex/gardenschool/R.java")

values, cls = {}, None
for line in open(R, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
    if m and cls != "styleable":
        values[(cls, m.group(1))] = m.group(2)

with open(os.path.join(RES, "values/ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(values):
        if t == "id":
            f.write('    <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")

TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
        "array": "array", "string-array": "array", "integer-array": "array", "integer": "integer",
        "bool": "bool", "drawable": "drawable", "plurals": "plurals"}
defined = set()
for d in sorted(os.listdir(RES)):
    kind = d.split("-")[0]
    for fn in sorted(os.listdir(os.path.join(RES, d))):
        path = os.path.join(RES, d, fn)
        if kind != "values":
            defined.add((kind, fn.split(".")[0]))
        elif fn != "public.xml":
            text = open(path, encoding="utf-8").read()
            for tag, name in re.findall(r'<([\w-]+)\s+[^>]*?name="([^"]+)"', text):
                if tag == "item":
                    m = re.search(r'<item\s+[^>]*?name="%s"[^>]*?type="(\w+)"|<item\s+[^>]*?type="(\w+)"[^>]*?name="%s"'
                                  % (re.escape(name), re.escape(name)), text)
                    if m:
                        defined.add((m.group(1) or m.group(2), name))
                elif tag in TAGS:
                    defined.add((TAGS[tag], name.replace(".", "_")))
    # attrs declared inside declare-styleable are attrs too
missing = sorted(k for k in defined if k not in values)
if missing:
    raise SystemExit("defined but not in R.java: %s" % missing)
with open(os.path.join(RES, "values/public.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined, key=lambda k: values[k]):
        real = n
        if t == "style":
            real = next(s for s in re.findall(r'<style\s+name="([^"]+)"', "".join(
                open(os.path.join(RES, d, fn), encoding="utf-8").read() for d in os.listdir(RES)
                if d.startswith("values") for fn in os.listdir(os.path.join(RES, d)))) if s.replace(".", "_") == n)
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, real, values[(t, n)]))
    f.write("</resources>\n")
