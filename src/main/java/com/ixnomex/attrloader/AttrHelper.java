/*
 * Static entry points that build an AttrLoader for each class and run loadAttributes on it. A
 * class comes from every class ClazzUtil finds in a package, from a Class object, or from a class
 * name. The overloads with filePath set the loader's path, which takes precedence over the class's
 * AttrPath value. Without filePath, the AttrPath annotation alone decides, and a class lacking one
 * is skipped.
 */
package com.ixnomex.attrloader;

import com.ixnomex.util.ClazzUtil;

import java.util.List;

public class AttrHelper {

    public static void loadPackage(String packageName) {
        loadPackage(packageName, false);
    }

    public static void loadPackage(String packageName, boolean recursive) {
        List<Class<?>> clazzFileByPkg = ClazzUtil.getClazzFileByPkg(packageName, recursive);
        for (Class<?> aClass : clazzFileByPkg) {
            new AttrLoader.Builder()
                    .setClazz(aClass)
                    .build()
                    .loadAttributes();
        }
    }

    public static void loadProperties(Class aClass) {
        new AttrLoader.Builder()
                .setClazz(aClass)
                .build()
                .loadAttributes();
    }

    /**
     * An unknown class name is printed and ignored; nothing is loaded and no exception reaches the
     * caller.
     */
    public static void loadProperties(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            new AttrLoader.Builder()
                    .setClazz(clazz)
                    .build()
                    .loadAttributes();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses filePath even when the class has no AttrPath; the file is then read from the
     * filesystem.
     */
    public static void loadProperties(Class aClass, String filePath) {
        new AttrLoader.Builder()
                .setClazz(aClass)
                .setFilePath(filePath)
                .build()
                .loadAttributes();
    }


    public static void loadProperties(String className, String filePath) {
        try {
            Class<?> clazz = Class.forName(className);
            new AttrLoader.Builder()
                    .setClazz(clazz)
                    .setFilePath(filePath)
                    .build()
                    .loadAttributes();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
