/*
 * Lists the classes of a package as Class objects. getClazzFileByPkg turns the dotted name into a
 * resource path and asks the context loader for every root holding it. Folder roots go through
 * addClazzFromDir, jar roots through a scan of the jar's entries, and both pass dotted class names
 * to addClazz, which loads and appends. Failures are printed and skipped, so callers get a
 * possibly partial list, never null.
 */
package com.ixnomex.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * Finds the classes of a package through the context class loader, in class folders and in jars.
 */
public class ClazzUtil {

    /**
     * Takes only the package's own classes, not its subpackages.
     */
    public static List<Class<?>> getClazzFileByPkg(String packageName) {
        return getClazzFileByPkg(packageName, false);
    }

    public static List<Class<?>> getClazzFileByPkg(String packageName, boolean recursive) {
        List<Class<?>> clazzList = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // For example "com.ixnomex.fixture" becomes "com/ixnomex/fixture", the form used both by
        // getResources and by jar entry names.
        String packagePath = packageName.replace(".", "/");
        try {
            // Several roots can hold the same package, such as two class folders, and each is
            // scanned; roots with other protocols are ignored.
            Enumeration<URL> urls = loader.getResources(packagePath);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    addClazzFromDir(loader, packageName, new File(url.toURI()), recursive, clazzList);
                } else if ("jar".equals(url.getProtocol())) {
                    // The entries cover the whole jar, so everything outside the package is
                    // filtered out below.
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // The trailing slash keeps a sibling such as "com/ixnomex/fixture2/" from
                        // matching; nested classes named with "$" pass, since they also end in
                        // ".class".
                        if (!name.startsWith(packagePath + "/") || !name.endsWith(".class")) {
                            continue;
                        }
                        // A slash after the package's path means the class lies in a subpackage.
                        if (recursive || name.indexOf('/', packagePath.length() + 1) < 0) {
                            // Drops ".class" (6 characters) and swaps slashes for dots, so
                            // "com/ixnomex/fixture/sub/SubConf.class" becomes
                            // "com.ixnomex.fixture.sub.SubConf".
                            addClazz(loader, name.substring(0, name.length() - 6).replace("/", "."), clazzList);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // A failure stops the scan, but the classes found so far are still returned.
            e.printStackTrace();
        }
        return clazzList;
    }

    private static void addClazzFromDir(ClassLoader loader, String packageName, File dir, boolean recursive, List<Class<?>> clazzList) {
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a readable directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (recursive) {
                    // Each folder level adds one package segment, e.g. "com.ixnomex.fixture" plus
                    // "sub".
                    addClazzFromDir(loader, packageName + "." + name, file, true, clazzList);
                }
            } else if (name.endsWith(".class")) {
                addClazz(loader, packageName + "." + name.substring(0, name.length() - 6), clazzList);
            }
        }
    }

    private static void addClazz(ClassLoader loader, String className, List<Class<?>> clazzList) {
        try {
            // ClassLoader.loadClass does not run static initializers.
            clazzList.add(loader.loadClass(className));
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError is caught too, so one class with broken dependencies does not end the
            // whole scan.
            e.printStackTrace();
        }
    }
}
