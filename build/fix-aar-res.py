#!/usr/bin/env python3
"""Rewrites a copy of an AAR's res/ so that aapt 1 reads it (never run it on the project's own res).
Use: fix-aar-res.py <res dir>   (edits in place)
- folders qualified -v30 and up go;
- values files: <id name="x"/> -> <item type="id" name="x"/>; <macro> elements go and @macro/x takes the
  macro's value; format= goes from <attr name="android:...">; a <dimen> holding a percentage becomes
  <item type="dimen" format="fraction">;
- other xml files: "@id/ -> "@+id/."""
import os, re, shutil, sys

res = sys.argv[1]
api = re.compile(r"-v(\d+)$")
for d in os.listdir(res):
    m = api.search(d)
    if m and int(m.group(1)) >= 30:
        shutil.rmtree(os.path.join(res, d))

def values_dirs():
    return [d for d in os.listdir(res) if (d == "values" or d.startswith("values-"))
            and os.path.isdir(os.path.join(res, d))]

# macros first: their values replace @macro/x references in every file
macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
macros = {}
for d in values_dirs():
    for f in os.listdir(os.path.join(res, d)):
        with open(os.path.join(res, d, f), encoding="utf-8") as fh:
            for name, value in macro_re.findall(fh.read()):
                macros[name] = value.strip()

def sub_macros(text):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text) if macros else text

def attr_no_format(m):
    tag = m.group(0)
    return re.sub(r'\s+format="[^"]*"', "", tag) if 'name="android:' in tag else tag

for d in os.listdir(res):
    if not os.path.isdir(os.path.join(res, d)):
        continue
    for f in os.listdir(os.path.join(res, d)):
        p = os.path.join(res, d, f)
        if not f.endswith(".xml"):
            continue
        with open(p, encoding="utf-8") as fh:
            text = fh.read()
        new = sub_macros(text)
        if d == "values" or d.startswith("values-"):
            new = macro_re.sub("", new)
            new = re.sub(r'<id(\s+name="[^"]+")\s*/>', r'<item type="id"\1/>', new)
            new = re.sub(r'<id(\s+name="[^"]+")\s*>\s*</id>', r'<item type="id"\1/>', new)
            new = re.sub(r"<attr\s[^>]*>", attr_no_format, new)
            new = re.sub(r'<dimen(\s+name="[^"]+")\s*>(\s*-?[\d.]+%\s*)</dimen>',
                         r'<item type="dimen" format="fraction"\1>\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(p, "w", encoding="utf-8") as fh:
                fh.write(new)
