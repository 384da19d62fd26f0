#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that res/
defines the number that the checked-in R.java holds (aapt runs without -J, R.java stays).

Run from the project's root; the build runs it before aapt."""
import os, re, sys

RES = "src/main/res"
R_JAVA = "src/main/java/com/cysazo/locallifeandroid/R.java"
OWN = ("public.xml", "ids.xml")

r_values = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", open(R_JAVA, encoding="utf-8").read(), re.S):
    if m.group(1) != "styleable":
        r_values[m.group(1)] = dict(re.findall(r"int (\w+) = (\d+);", m.group(2)))

defined = {}          # (type, R name) -> name as res/ writes it
ids = set()
for folder in sorted(os.listdir(RES)):
    rtype = folder.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, f)
        text = open(path, encoding="utf-8").read()
        ids.update(re.findall(r"@\+id/(\w+)", text))
        if rtype != "values":
            name = f.split(".")[0]
            defined[(rtype, name)] = name
            continue
        if f in OWN:
            continue
        for tag, name in re.findall(r"<(string|color|dimen|style|attr|integer|bool)\s[^>]*?name=\"([\w.]+)\"", text):
            defined[(tag, name.replace(".", "_"))] = name
        for name in re.findall(r"<item\s[^>]*?type=\"id\"[^>]*?name=\"(\w+)\"|<item\s[^>]*?name=\"(\w+)\"[^>]*?type=\"id\"", text):
            ids.add(name[0] or name[1])
for name in ids:
    defined[("id", name)] = name

public, unpinned = [], []
for (rtype, rname), name in sorted(defined.items()):
    value = r_values.get(rtype, {}).get(rname)
    if value is None:
        unpinned.append(f"{rtype}/{name}")
        continue
    public.append(f'  <public type="{rtype}" name="{name}" id="0x{int(value):08x}"/>')
if unpinned:
    print("pin_resources: not in R.java, so not pinned: " + ", ".join(unpinned), file=sys.stderr)


def write(name, lines):
    os.makedirs(os.path.join(RES, "values"), exist_ok=True)
    body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by tools/pin_resources.py -->\n<resources>\n" + "".join(l + "\n" for l in lines) + "</resources>\n"
    path = os.path.join(RES, "values", name)
    if not os.path.exists(path) or open(path, encoding="utf-8").read() != body:
        open(path, "w", encoding="utf-8").write(body)


write("ids.xml", [f'  <item type="id" name="{n}"/>' for n in sorted(ids) if n in r_values["id"]])
write("public.xml", public)
