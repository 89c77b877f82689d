#!/usr/bin/env python3
"""Android step of the Maven build; exec-maven-plugin runs it in generate-sources, in ${basedir}.

usage: android-res.py BUILD_DIR [EXTRA_PACKAGES]
 - unpacks BUILD_DIR/aar-files/*.aar (maven-dependency-plugin copies them there): classes.jar and
   libs/*.jar go into BUILD_DIR/classes, so they are on the compile and test class paths;
 - rewrites each AAR's res/ into BUILD_DIR/aar-res/<aar>/ in the form aapt 1 reads, and drops
   what Debian's framework-res.apk (API 29) lacks;
 - runs aapt: BUILD_DIR/resources.ap_ and R.java under BUILD_DIR/generated-sources/r for the
   manifest package, every AAR package, every package whose R the sources under BUILD_DIR/src
   use, and EXTRA_PACKAGES (colon-separated);
 - writes BUILD_DIR/test-classes/com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

build, extra = sys.argv[1], (sys.argv[2] if len(sys.argv) > 2 else "")
FW = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST, RES, ASSETS = "src/main/AndroidManifest.xml", "src/main/res", "src/main/assets"
out = lambda *p: os.path.join(build, *p)

dump = subprocess.run(["aapt", "dump", "resources", FW], check=True, capture_output=True, text=True).stdout
FW_ATTRS = set(re.findall(r" android:attr/(\w+):", dump))
known = lambda m: m.group(0) if m.group(1) in FW_ATTRS else ""
ANY = "reference|string|integer|boolean|color|float|dimension|fraction"


def for_aapt1(xml, macros):
    """What aapt2 accepts but aapt 1 does not, rewritten."""
    xml = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', xml)
    xml = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", xml)
    for _ in range(3):  # a macro may name a macro
        xml = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], xml)
    xml = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', xml)
    xml = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', xml)
    # a styleable's android: attr newer than API 29 becomes a local attr, so that the R field the
    # AAR's bytecode reads (e.g. ColorStateListItem_android_lStar) still exists
    xml = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in FW_ATTRS
                 else f'<attr name="android_{m.group(1)}" format="{ANY}"/>', xml)
    xml = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', known, xml)  # style items
    xml = re.sub(r'\s+android:(\w+)="[^"]*"', known, xml)  # XML attributes
    return xml.replace('"@id/', '"@+id/')  # aapt 1 wants an id declared before it is named


# SmartRefreshLayout's AAR (refresh-layout-kernel, every served 2.x) is compiled against the old support library
# and relies on jetifier: its class files are given the AndroidX names here, as jetifier would.
JETIFY = ("refresh-layout-kernel",)
SUPPORT_TO_ANDROIDX = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/view/", b"androidx/core/view/"),
    (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
    (b"android/support/v4/content/", b"androidx/core/content/"),
    (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
    (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
    (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout"),
]


def jetify(data):
    """The class file with its Utf8 constants renamed by SUPPORT_TO_ANDROIDX."""
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    count = int.from_bytes(data[8:10], "big")
    parts, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], "big")
            text = data[pos + 3:pos + 3 + n]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old, new)
            parts.append(bytes([1]) + len(text).to_bytes(2, "big") + text)
            pos += 3 + n
        else:
            parts.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return b"".join(parts) + data[pos:]


packages, res_dirs = [], []
for aar in sorted(glob.glob(out("aar-files", "*.aar"))):
    with zipfile.ZipFile(aar) as z:
        packages.append(re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode())[1])
        for jar in [n for n in z.namelist() if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n)]:
            with z.open(jar) as j, zipfile.ZipFile(j) as jz:
                jz.extractall(out("classes"), [n for n in jz.namelist()
                                               if not n.endswith("/") and not n.endswith("module-info.class")])
                if os.path.basename(aar).startswith(JETIFY):
                    for n in [n for n in jz.namelist() if n.endswith(".class")]:
                        with open(out("classes", n), "r+b") as f:
                            data = jetify(f.read())
                            f.seek(0), f.truncate(), f.write(data)
        # res/*-v30 and newer need a newer framework than aapt links against: left out
        res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")
               and int((re.search(r"-v(\d+)/", n) or [0, 0])[1]) < 30]
        if not res:
            continue
        values = z.read("res/values/values.xml").decode() if "res/values/values.xml" in res else ""
        macros = {k: v.strip() for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', values)}
        dest = out("aar-res", os.path.basename(aar)[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        for n in res:
            data = z.read(n)
            if n.endswith(".xml") and not n.startswith("res/raw"):
                data = for_aapt1(data.decode("utf-8"), macros).encode("utf-8")
            os.makedirs(os.path.dirname(os.path.join(dest, n[4:])), exist_ok=True)
            with open(os.path.join(dest, n[4:]), "wb") as f:
                f.write(data)
        res_dirs += ["-S", dest]

# packages whose R the sources name: import x.y.R, x.y.R.id.z, or a bare R.id.z in package x.y
TYPES = r"(?:anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout" \
        r"|menu|mipmap|navigation|plurals|raw|string|style|styleable|transition|xml)"
for src in [f for f in glob.glob(out("src", "**", "*.*"), recursive=True) if f.endswith((".kt", ".java"))]:
    text = open(src, encoding="utf-8", errors="replace").read()
    packages += re.findall(r"^import\s+([\w.]+?)\.R\b", text, re.M)
    packages += re.findall(rf"\b([a-z]\w*(?:\.\w+)+)\.R\.{TYPES}\b", text)
    own = re.search(r"^package\s+([\w.]+)", text, re.M)
    if own and re.search(rf"(?<![\w.])R\.{TYPES}\.", text) and not re.search(r"^import\s+[\w.]+\.R\s*;?\s*$", text, re.M):
        packages.append(own[1])

# a package whose R is checked in as source (com.britevik.widget.R, with its own ids) is not generated
packages = [p for p in packages if not os.path.exists(out("src", *p.split("."), "R.java"))]

r_dir = out("generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
extra_packages = ":".join(sorted(set(packages + extra.split(":")) - {""}))
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", RES, *res_dirs,
                "-I", FW, "-J", r_dir, "--extra-packages", extra_packages, "-F", out("resources.ap_")]
               + (["-A", ASSETS] if os.path.isdir(ASSETS) else []), check=True)
for r in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):  # 80% of R.java is javadoc
    text = open(r).read()
    open(r, "w").write(re.sub(r"\n\s*/\*.*?\*/", "", text, flags=re.S))

# Each module's code reads its resources through its own R (com.prirator.britevik.webview.R.layout.V), and the
# same name stands for another resource in another module. A resource that stands for names of module R classes
# carries tools:alias="pkg:Name ..." (in res/values on its element, or on the root of its own file in res/layout,
# res/drawable, ...); the R class of that package alone then gets Name as an alias of that resource's field.
# aapt 1 names styleables only after the <declare-styleable> (array) and <Styleable>_<attr> (index): code that
# reads them under obfuscated names of its module's R (R.styleable.Al, R.styleable.Cl) has tools:alias="pkg:Al" on
# the declare-styleable and tools:index="pkg:Cl" on its <attr>.
TAGS = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}
aliases = {}  # pkg -> {(type, Name): (java type, field it aliases)}
add = lambda spec, key, value: [aliases.setdefault(p, {}).setdefault((key[0], n), value)
                                for p, n in re.findall(r'([\w.]+):(\w+)', spec)]
for v in sorted(glob.glob(os.path.join(RES, "values*", "*.xml"))):
    text = open(v, encoding="utf-8").read()
    for tag, attrs in re.findall(r'<([\w-]+)(\s[^>]*?\btools:alias="[^"]*"[^>]*)>', text):
        name, kind = re.search(r'\bname="([^"]+)"', attrs)[1], re.search(r'\btype="([^"]+)"', attrs)
        kind = kind[1] if tag == "item" else TAGS.get(tag, tag)
        spec = re.search(r'tools:alias="([^"]*)"', attrs)[1]
        add(spec, (kind,), ("int[]" if kind == "styleable" else "int", name.replace(".", "_")))
    for s, body in re.findall(r'<declare-styleable name="([^"]+)"[^>]*>(.*?)</declare-styleable>', text, re.S):
        for a, idx in re.findall(r'<attr name="([^"]+)"[^>]*?\btools:index="([^"]+)"', body):
            add(idx, ("styleable",), ("int", f"{s}_{re.sub(r'[:.]', '_', a)}"))
for f in sorted(glob.glob(os.path.join(RES, "*", "*.xml"))):
    kind = os.path.basename(os.path.dirname(f)).split("-")[0]
    root = re.search(r'<[a-zA-Z][^>]*>', re.sub(r'<[?!][^>]*>', "", open(f, encoding="utf-8").read()))
    if kind != "values" and root and "tools:alias=" in root[0]:
        add(re.search(r'tools:alias="([^"]*)"', root[0])[1], (kind,), ("int", os.path.basename(f)[:-4]))
for pkg, fields in aliases.items():
    r = os.path.join(r_dir, *pkg.split("."), "R.java")
    if os.path.exists(r):
        text = open(r).read()
        for (kind, name), (jtype, target) in fields.items():
            start = text.index(f"public static final class {kind} {{")
            end = text.index("\n    }", start) if kind != "styleable" else text.index("\n    };\n}", start)
            body = re.sub(rf"\n\s*public static final int(\[\])? {name}\s*=[^;]*;", "", text[start:end])
            text = text[:start] + body + f"\n        public static final {jtype} {name} = {target};" + text[end:]
        open(r, "w").write(text)

cfg = out("test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={os.path.abspath(MANIFEST)}\n"
            f"android_resource_apk={os.path.abspath(out('resources.ap_'))}\n")
print(f"android-res: {len(glob.glob(out('aar-files', '*.aar')))} AARs ({len(res_dirs) // 2} with res), "
      f"R.java for {extra_packages.count(':') + 1} packages")
