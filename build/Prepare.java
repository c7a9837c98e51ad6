/*
 * Works incrementally, keeping its state on disk under BUILDDIR. An AAR is jetified only when its
 * file in aars-jetified is absent, and unpacked and patched only when its folder in aars-unpacked
 * is absent. Its jars go into classes only when the sorted list of names in aars differs from the
 * marker file left by the last run. The same pass collects each AAR's res folder and, for those
 * with a non-empty R.txt, its manifest package; the one aapt run takes these as extra -S folders
 * and --extra-packages.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android build steps that Gradle would do, run by Maven in generate-sources:
 * jetifies the AARs, unpacks their classes into the classes folder, patches their resources for
 * Debian's aapt 1, runs aapt for R.java and the resources apk, and writes Robolectric's
 * test_config.properties. Usage: java Prepare.java BASEDIR BUILDDIR FRAMEWORK_RES_APK
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File build = new File(args[1]);
        File aars = new File(build, "aars");
        File jetified = new File(build, "aars-jetified");
        File unpacked = new File(build, "aars-unpacked");
        File classes = new File(build, "classes");
        jetified.mkdirs();

        Set<FileMapping> mappings = new HashSet<>();
        // The aars folder must exist, since listFiles gives null for a missing folder and the
        // loops over inputs would then fail.
        File[] inputs = aars.listFiles((d, n) -> n.endsWith(".aar"));
        for (File aar : inputs) {
            // An AAR already present in aars-jetified is left out, so a rerun transforms only
            // newly added AARs.
            if (!new File(jetified, aar.getName()).exists()) {
                mappings.add(new FileMapping(aar, new File(jetified, aar.getName())));
            }
        }
        if (!mappings.isEmpty()) {
            // The processor uses the jetifier's default mapping config and the timestamp policy
            // that keeps previous timestamps.
            Processor processor = Processor.Companion.createProcessor4(
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false,
                    null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            processor.transform2(mappings, true, false);
            // Any mapping the processor left without an output file gets a plain copy, so every
            // AAR has a file in aars-jetified for the unpack step below to read.
            for (FileMapping mapping : mappings) {
                if (!mapping.getTo().exists()) {
                    Files.copy(mapping.getFrom().toPath(), mapping.getTo().toPath());
                }
            }
        }

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // The marker lists the unpacked AARs, so a changed list unpacks them again.
        File marker = new File(classes, ".aars-unpacked");
        // The TreeSet sorts the names, so listing order does not matter: "b.aar" and "a.aar" give
        // "a.aar\nb.aar". list() takes every file in aars, not only .aar files.
        String unpackedList = String.join("\n", new TreeSet<>(List.of(aars.list())));
        boolean unpackClasses = !marker.exists()
                || !Files.readString(marker.toPath()).equals(unpackedList);
        for (File aar : inputs) {
            // The folder name drops ".aar": "lib-1.0.aar" gives "lib-1.0".
            File dir = new File(unpacked, aar.getName().replace(".aar", ""));
            // Unzipping and patching happen only once per folder; deleting the folder makes the
            // next run redo both for that AAR.
            if (!dir.exists()) {
                unzip(Files.newInputStream(new File(jetified, aar.getName()).toPath()), dir);
                patchResources(new File(dir, "res"));
            }
            // Jars are extracted in list order with REPLACE_EXISTING, so a class present in
            // several jars keeps the copy from the last one unzipped.
            if (unpackClasses) {
                List<File> jars = new ArrayList<>();
                jars.add(new File(dir, "classes.jar"));
                File[] libs = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
                if (libs != null) {
                    jars.addAll(List.of(libs));
                }
                for (File jar : jars) {
                    if (jar.exists()) {
                        unzip(Files.newInputStream(jar.toPath()), classes);
                    }
                }
            }
            File rTxt = new File(dir, "R.txt");
            // Only AARs with a non-empty R.txt add a package; the first package attribute in the
            // manifest is taken and repeats are skipped.
            if (rTxt.exists() && rTxt.length() > 0) {
                String manifest = Files.readString(new File(dir, "AndroidManifest.xml").toPath());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
            }
            if (new File(dir, "res").isDirectory()) {
                resDirs.add(new File(dir, "res").getPath());
            }
        }
        // classes may not exist yet if no jar was unzipped, and the marker write below needs the
        // folder.
        classes.mkdirs();
        // The marker is written only after every AAR is handled, so a run that fails earlier
        // leaves the old marker and the next run extracts the classes again.
        Files.writeString(marker.toPath(), unpackedList);

        File manifest = new File(base, "src/main/AndroidManifest.xml");
        File resApk = new File(build, "resources.ap_");
        File rDir = new File(build, "generated-sources/r");
        File assets = new File(base, "src/main/assets");
        rDir.mkdirs();
        // -f overwrites existing output and -m puts R.java into package folders under the -J
        // folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.getPath(), "-S",
                new File(base, "src/main/res").getPath()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (assets.isDirectory()) {
            cmd.add("-A");
            cmd.add(assets.getPath());
        }
        cmd.addAll(List.of("-I", args[2], "-J", rDir.getPath(), "--extra-packages",
                String.join(":", packages), "-F", resApk.getPath()));
        // aapt's output goes to this process's console, and a non-zero exit stops the build with
        // an exception.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        File config = new File(build, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // Absolute paths keep the properties valid whatever working folder the tests run from.
        Files.writeString(config.toPath(), "android_merged_manifest=" + manifest.getAbsolutePath()
                + "\nandroid_resource_apk=" + resApk.getAbsolutePath() + "\n");
    }

    /**
     * Each entry is written under target by its name; parents are created for files because an
     * archive need not list directory entries first. Closing the ZipInputStream also closes the
     * given stream.
     */
    private static void unzip(InputStream in, File target) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites what aapt 1 rejects in aapt2-era library resources. */
    private static void patchResources(File res) throws IOException {
        // An AAR without a res folder needs no patching.
        if (!res.isDirectory()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(res.toPath())) {
            // Every XML file at any depth under res is checked, values and layouts alike.
            for (Path path : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(path, StandardCharsets.UTF_8);
                // Three rewrites: <id name="x"/> becomes <item type="id" name="x"/>, and an attr
                // declaration of an android: attribute loses its format, whichever order name and
                // format appear in.
                String patched = text
                        .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                // In layout folders (layout, layout-land and the like), each "@id/x" reference
                // becomes "@+id/x", so the id is declared where it is used.
                if (path.getParent().getFileName().toString().startsWith("layout")) {
                    patched = patched.replace("\"@id/", "\"@+id/");
                }
                // Files that no rewrite changed are not written, so their timestamps stay as they
                // were.
                if (!patched.equals(text)) {
                    Files.writeString(path, patched, StandardCharsets.UTF_8);
                }
            }
        }
    }
}
