import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources phase) with the JDK's single-file
 * source launcher:  java tools/AndroidResources.java <basedir>
 *
 * Input: the project's src/main/{AndroidManifest.xml,res,assets} and the AARs that
 * maven-dependency-plugin copied into target/aars/<scope>/.
 * It
 *  0. unzips each AAR into target/android/aar/<scope>_<groupId>.<artifactId>-<version>/;
 *  1. copies each AAR's res/ to target/android/aar-res/, removing attributes that the API-29
 *     framework-res.apk given to Debian's aapt does not know (android:lStar, ...);
 *  2. runs aapt once over the app's res and every library's res (--auto-add-overlay), giving
 *     target/android/resources.ap_ (for Robolectric), the app's R.java and R.txt;
 *  3. writes one R.java per library package, holding the library's own symbols (from the AAR's
 *     R.txt) with the ids of the app's R.txt, as the Android Gradle plugin does;
 *  4. extracts every AAR's classes.jar and libs/*.jar into target/classes (the only folder that
 *     both the Kotlin/Java compilers and Surefire have on their class path), or into
 *     target/test-classes for test-scope AARs;
 *  5. writes com/android/tools/test_config.properties into target/test-classes for Robolectric;
 *  6. stages src/main/java less the files named in tools/out-of-build.txt into
 *     target/staged-sources, which both compilers read.
 */
public class AndroidResources {
  /** Public android:attr names of the framework-res.apk that aapt links against (API 29). */
  static final Set<String> FRAMEWORK_ATTRS = new HashSet<>();
  /** Its public resources as "type/name" (attr/theme, color/system_neutral1_600, ...). */
  static final Set<String> FRAMEWORK_RES = new HashSet<>();
  /** What the rewriting of library resources changed in meaning: target/android/rewrites.txt */
  static final List<String> REWRITES = new ArrayList<>();
  static Path aarRes;

  static void log(Path file, String what) {
    REWRITES.add(aarRes.relativize(file) + ": " + what.replaceAll("\\s+", " "));
  }

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
    String aapt = System.getProperty("aapt", "aapt");
    Path framework = Paths.get(System.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk"));
    Path target = base.resolve("target");
    Path aars = target.resolve("aars");
    Path out = target.resolve("android");
    Path gen = target.resolve("generated-sources/r");
    Path classes = target.resolve("classes");
    Path testClasses = target.resolve("test-classes");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    stageSources(base.resolve("src/main/java"), target.resolve("staged-sources"), base.resolve("tools/out-of-build.txt"));
    if (!Files.isRegularFile(framework)) {
      fail(framework + " is missing: apt-get install aapt android-framework-res");
    }
    // up to date? (same AARs, same app res/manifest/assets, same tool, outputs present)
    Path stamp = out.resolve("inputs.stamp");
    Path props = testClasses.resolve("com/android/tools/test_config.properties");
    String inputs = fingerprint(aars, base.resolve("src/main/res"), base.resolve("src/main/assets"), manifest,
        base.resolve("tools/AndroidResources.java"), framework);
    if (Files.isRegularFile(stamp) && Files.readString(stamp).equals(inputs) && Files.isRegularFile(props)
        && Files.isDirectory(classes.resolve("androidx"))
        && Files.isDirectory(gen)) {
      System.out.println("[android] up to date");
      return;
    }

    // android: attributes that the library resources may use (newer ones are dropped below)
    Process dump = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).start();
    Matcher fa = Pattern.compile("android:(\\w+)/(\\w+): flags=0x40000000")
        .matcher(new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (fa.find()) {
      FRAMEWORK_RES.add(fa.group(1) + "/" + fa.group(2));
      if (fa.group(1).equals("attr")) FRAMEWORK_ATTRS.add(fa.group(2));
    }
    if (dump.waitFor() != 0 || FRAMEWORK_ATTRS.isEmpty()) fail("cannot list the attributes of " + framework);
    deleteTree(out);
    deleteTree(gen);
    Files.createDirectories(out);
    aarRes = out.resolve("aar-res");
    Files.createDirectories(gen);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    // unzip every AAR that maven-dependency-plugin copied to target/aars
    List<Path> libs = new ArrayList<>();
    try (Stream<Path> s = Files.walk(aars)) {
      for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
        String name = aars.relativize(aar).toString().replace(File.separatorChar, '_'); // compile_androidx.core.core-1.13.1.aar
        Path dir = out.resolve("aar").resolve(name.substring(0, name.length() - 4));
        unzip(aar, dir);
        libs.add(dir);
      }
    }
    List<String> resArgs = new ArrayList<>();
    Map<String, List<String>> libRTxt = new TreeMap<>();
    int jars = 0;
    for (Path lib : libs) {
      String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
      Path res = lib.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path copy = out.resolve("aar-res").resolve(lib.getFileName().toString());
        copyRes(res, copy);
        resArgs.add("-S");
        resArgs.add(copy.toString());
        Path rtxt = lib.resolve("R.txt");
        if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0) {
          libRTxt.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(Files.readAllLines(rtxt));
        }
      }
      List<Path> libJars = new ArrayList<>();
      if (Files.isRegularFile(lib.resolve("classes.jar"))) libJars.add(lib.resolve("classes.jar"));
      if (Files.isDirectory(lib.resolve("libs"))) {
        try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).forEach(libJars::add);
        }
      }
      // test-scope AARs (ui-test, espresso, androidx.test) go to target/test-classes
      boolean test = lib.getFileName().toString().startsWith("test_");
      for (Path jar : libJars) {
        extractClasses(jar, test ? testClasses : classes);
        jars++;
      }
    }

    // aapt: app res first (it wins), then the libraries
    String appPkg = manifestPackage(manifest);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString(),
        "-J", gen.toString(), "--output-text-symbols", out.toString(),
        "-F", out.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
    if (!System.getProperty("extraPackages", "").isEmpty()) {
      cmd.addAll(List.of("--extra-packages", System.getProperty("extraPackages").replace(',', ':')));
    }
    cmd.addAll(resArgs);
    if (Files.isDirectory(base.resolve("src/main/assets"))) {
      cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    }
    run(cmd, base);

    // one R class per library package with that library's symbols and the app's ids
    Map<String, String> appSymbols = readRTxt(out.resolve("R.txt"));
    int rClasses = 0;
    for (Map.Entry<String, List<String>> e : libRTxt.entrySet()) {
      if (e.getKey().equals(appPkg)) continue;
      writeR(e.getKey(), e.getValue(), appSymbols, gen);
      rClasses++;
    }

    // Robolectric's build-system API: it reads these keys (DefaultManifestFactory in 4.18.1)
    Files.createDirectories(props.getParent());
    Files.writeString(props,
        "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
            + "android_custom_package=" + appPkg + "\n");
    Files.write(out.resolve("rewrites.txt"), REWRITES);
    Files.writeString(stamp, inputs);
    System.out.printf("[android] %d AARs: %d class jars, %d res folders, %d library R classes; %d uses of "
        + "framework resources newer than API 29 replaced or dropped (target/android/rewrites.txt)%n",
        libs.size(), jars, resArgs.size() / 2, rClasses, REWRITES.size());
  }

  /**
   * Mirrors the sources into the staging folder, less the files that the list names (one path a
   * line, relative to src/main/java; text after '#' is the reason). Unchanged files keep their time
   * stamps, so that the compilers' own up-to-date checks still work.
   */
  static void stageSources(Path src, Path staged, Path list) throws IOException {
    Set<String> out = new HashSet<>();
    if (Files.isRegularFile(list)) {
      for (String line : Files.readAllLines(list)) {
        String path = line.replaceAll("#.*", "").trim();
        if (!path.isEmpty()) out.add(path);
      }
    }
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
        if (out.contains(rel)) continue;
        Path q = staged.resolve(rel);
        keep.add(q);
        if (Files.isRegularFile(q) && Files.size(q) == Files.size(p)
            && Files.getLastModifiedTime(q).equals(Files.getLastModifiedTime(p))) {
          continue;
        }
        Files.createDirectories(q.getParent());
        Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    if (Files.isDirectory(staged)) {
      try (Stream<Path> s = Files.walk(staged)) {
        for (Path q : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          if (!keep.contains(q)) Files.delete(q);
        }
      }
    }
    System.out.printf("[android] %d source files staged, %d out of the build%n", keep.size(), out.size());
  }

  /** Paths, sizes and modification times of every file under the given paths. */
  static String fingerprint(Path... roots) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (Path r : roots) {
      if (!Files.exists(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
          sb.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p)).append('\n');
        }
      }
    }
    return sb.toString();
  }

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) fail("no package= in " + manifest);
    return m.group(1);
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  /**
   * Copies a library's res folder, rewriting what AARs built by aapt2 contain but aapt (v1, API 29)
   * rejects:
   *  - android: attributes newer than API 29 (android:lStar in androidx.core's color state lists,
 *    android:clipToOutline in glance's values-v31, ...), found by listing framework-res.apk;
   *  - {@code <dimen>30%</dimen>} ("Fraction types not allowed") -> {@code <item type="dimen" format="fraction">};
 *  - {@code <id name="x"/>} ("Found tag id where item is expected") -> {@code <item type="id" name="x"/>};
   *  - {@code <macro name="m">value</macro>} (material 1.12) -> references @macro/m replaced by value;
   *  - a format on a framework attribute inside declare-styleable, e.g. constraintlayout's
   *    {@code <attr format="float" name="android:alpha"/>} ("has already been defined").
   */
  static void copyRes(Path from, Path to) throws IOException {
    // android:X newer than the framework-res.apk: as an attribute, a style item, a styleable entry
    Pattern newerAttr = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\""
        + "|<item\\s+name\\s*=\\s*\"android:(\\w+)\"\\s*>[^<]*</item>"
        + "|<attr\\s+name\\s*=\\s*\"android:(\\w+)\"\\s*/>");
    Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    Pattern macroTag = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    Pattern frameworkAttrFormat = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*name=\"android:)"
        + "|(<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*?)\\s+format=\"[^\"]*\"");

    Map<Path, String> xml = new LinkedHashMap<>();
    Map<String, String> macros = new HashMap<>();
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(q);
        } else if (p.toString().endsWith(".xml")) {
          String x = Files.readString(p, StandardCharsets.UTF_8);
          Matcher m = macroTag.matcher(x);
          while (m.find()) macros.put(m.group(1), m.group(2).trim());
          xml.put(q, macroTag.matcher(x).replaceAll(""));
        } else {
          Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    // references to framework resources that API 29 lacks (@android:color/system_neutral1_600 in
    // color-v31, @android:dimen/system_app_widget_background_radius in drawable-v31, ...)
    Pattern fwRef = Pattern.compile("[@?]android:(?:(\\w+)/)?(\\w+)");
    Pattern valueElement = Pattern.compile("<(\\w+)\\b[^>]*>[^<]*</\\1>");
    // values of simple types are replaced by a neutral literal, so that resources that exist only in
    // a -v31 folder (material's m3_ref_palette_dynamic_* colors) still exist
    Map<String, String> placeholder = Map.of("color", "#FF808080", "dimen", "0dp", "integer", "0",
        "bool", "false", "string", "");
    for (Map.Entry<Path, String> e : xml.entrySet()) {
      String x = e.getValue();
      for (int i = 0; i < 10 && x.contains("@macro/"); i++) {
        x = macroRef.matcher(x).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
      }
      e.setValue(x);
    }
    for (Map.Entry<Path, String> e : xml.entrySet()) {
      Path file = e.getKey();
      e.setValue(fwRef.matcher(e.getValue()).replaceAll(r -> {
        String type = r.group(1) != null ? r.group(1) : "attr";
        if (FRAMEWORK_RES.contains(type + "/" + r.group(2)) || !placeholder.containsKey(type)) {
          return Matcher.quoteReplacement(r.group());
        }
        log(file, "replaced " + r.group() + " by \"" + placeholder.get(type) + "\"");
        return placeholder.get(type);
      }));
    }
    for (Iterator<Map.Entry<Path, String>> it = xml.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<Path, String> e = it.next();
      boolean values = e.getKey().getParent().getFileName().toString().startsWith("values");
      if (values) {
        e.setValue(valueElement.matcher(e.getValue()).replaceAll(r -> {
          if (!missingFrameworkRef(fwRef, r.group())) return Matcher.quoteReplacement(r.group());
          log(e.getKey(), "dropped " + r.group());
          return "";
        }));
      } else if (missingFrameworkRef(fwRef, e.getValue())) {
        String dir = e.getKey().getParent().getFileName().toString();
        Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
        if (!v.find() || Integer.parseInt(v.group(1)) <= 29) {
          fail(e.getKey() + " needs a framework resource newer than " + "the framework-res.apk");
        }
        // a newer-API variant (the library has a fallback for older APIs): not copied
        log(e.getKey(), "dropped the file");
        it.remove();
      }
    }
    for (Map.Entry<Path, String> e : xml.entrySet()) {
      String x = e.getValue();
      x = newerAttr.matcher(x).replaceAll(r -> {
        String name = r.group(1) != null ? r.group(1) : r.group(2) != null ? r.group(2) : r.group(3);
        if (FRAMEWORK_ATTRS.contains(name)) return Matcher.quoteReplacement(r.group());
        log(e.getKey(), "dropped " + r.group().trim());
        return "";
      });
      // aapt2 takes <dimen>30%</dimen> (material 1.12), aapt wants the fraction format spelled out
      x = x.replaceAll("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%p?)\\s*</dimen>",
          "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      x = idTag.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
      // aapt2 accepts @id/x before the @+id/x that declares it, aapt does not
      if (!e.getKey().getParent().getFileName().toString().startsWith("values")) x = x.replace("\"@id/", "\"@+id/");
      x = frameworkAttrFormat.matcher(x).replaceAll(r -> r.group(1) != null ? r.group(1) + r.group(2) : r.group(3));
      Files.writeString(e.getKey(), x, StandardCharsets.UTF_8);
    }
  }

  static boolean missingFrameworkRef(Pattern fwRef, String text) {
    Matcher m = fwRef.matcher(text);
    while (m.find()) {
      String type = m.group(1) != null ? m.group(1) : "attr"; // ?android:foo means ?android:attr/foo
      if (!FRAMEWORK_RES.contains(type + "/" + m.group(2))) return true;
    }
    return false;
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path q = dest.resolve(e.getName()).normalize();
        if (e.isDirectory() || !q.startsWith(dest)) continue;
        Files.createDirectories(q.getParent());
        Files.copy(z, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void extractClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")
            && !n.endsWith(".kotlin_module")) {
          continue;
        }
        Path q = dest.resolve(n).normalize();
        if (!q.startsWith(dest)) continue;
        Files.createDirectories(q.getParent());
        Files.copy(z, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** R.txt lines "int attr foo 0x7f010000" / "int[] styleable Bar { ... }" keyed by "type name". */
  static Map<String, String> readRTxt(Path rtxt) throws IOException {
    Map<String, String> m = new HashMap<>();
    for (String line : Files.readAllLines(rtxt)) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) m.put(f[1] + " " + f[2], line);
    }
    return m;
  }

  static void writeR(String pkg, List<String> libLines, Map<String, String> app, Path gen) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    Set<String> seen = new HashSet<>();
    for (String line : libLines) {
      String[] f = line.split(" ", 4);
      if (f.length < 4) continue;
      String appLine = app.get(f[1] + " " + f[2]);
      // a styleable's android:X dropped as newer than API 29 (android:lStar) reads the library's own X
      String own = f[2].replace("_android_", "_");
      if (appLine == null && app.containsKey(f[1] + " " + own)) appLine = app.get(f[1] + " " + own).replace(own, f[2]);
      if (appLine == null || !seen.add(f[1] + " " + f[2])) continue; // dropped (lStar filter) or duplicate
      String[] a = appLine.split(" ", 4);
      byType.computeIfAbsent(a[1], k -> new ArrayList<>())
          .add("    public static " + a[0] + " " + a[2] + " = " + a[3] + ";");
    }
    StringBuilder sb = new StringBuilder("/* generated by tools/AndroidResources.java */\npackage " + pkg
        + ";\n\npublic final class R {\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      sb.append("  public static final class ").append(e.getKey()).append(" {\n");
      for (String l : e.getValue()) sb.append(l).append('\n');
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }

  static void run(List<String> cmd, Path dir) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(output);
      fail("aapt failed with exit code " + rc);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void fail(String msg) {
    System.err.println("[android] ERROR: " + msg);
    System.exit(1);
  }
}
