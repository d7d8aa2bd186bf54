/*
 * Fills static fields of a class from the properties file named by its AttrPath annotation,
 * through static methods and one shared path override. loadProperties(Class, boolean) reads the
 * file through loadProperties(AttrPath), then calls setFieldValue, which handles AttrValue scalars
 * and comma-separated AttrList values; other annotations are not read. setPropertiesPath replaces
 * the annotation's path for every later load of every class until it is changed again. isDebug
 * controls only the extra console messages, since stack traces are printed either way.
 */
package com.ixnomex.attrloader;

import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;
import com.ixnomex.util.ClazzUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@Deprecated
public class PropertiesLoader {

    /**
     * Null means each class's AttrPath value is used; once set, it applies to all classes,
     * including package loads, while inPack still comes from each annotation.
     */
    private static String propertiesPath = null;

    public static void setPropertiesPath(String propertiesFilePath) {
        PropertiesLoader.propertiesPath = propertiesFilePath;
    }

    public static void loadPropertiesByPkg(String packageName) {
        loadPropertiesByPkg(packageName, false);
    }

    public static void loadPropertiesByPkg(String packageName, boolean isDebug) {
        // isDebug here is a logging flag, not a recursion flag as in AttrHelper.loadPackage.
        List<Class<?>> clazzFileByPkg = ClazzUtil.getClazzFileByPkg(packageName);
        for (Class<?> aClass : clazzFileByPkg) {
            loadProperties(aClass, isDebug);
        }
    }

    public static void loadProperties(String classPath) {
        try {
            loadProperties(Class.forName(classPath));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void loadProperties(Class clazz) {
        loadProperties(clazz, false);
    }

    public static void loadProperties(Class clazz, boolean isDebug) {
        AttrPath anoPath = (AttrPath) clazz.getAnnotation(AttrPath.class);
        // Without AttrPath the class is skipped, even when setPropertiesPath supplied a path.
        if (anoPath == null) {
            return;
        }

        Properties pro;
        try {
            pro = loadProperties(anoPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            setFieldValue(clazz, pro, isDebug);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed in finally even when load throws; a missing resource throws
     * FileNotFoundException.
     */
    private static Properties loadProperties(AttrPath anoPath) throws IOException {
        String filePath = anoPath.value();
        // The override is read on each call, so setting it between loads redirects only the later
        // ones.
        if (propertiesPath != null) filePath = propertiesPath;
        boolean inPack = anoPath.inPack();

        Properties pro = new Properties();
        InputStream in = null;
        try {
            if (inPack) {
                in = PropertiesLoader.class.getResourceAsStream("/" + filePath);
                if (in == null) throw new FileNotFoundException(filePath);
            } else {
                in = new FileInputStream(filePath);
            }
            // Properties.load(InputStream) decodes ISO-8859-1, which setFieldValue reverses for
            // string values.
            pro.load(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pro;
    }

    /**
     * Clears FINAL through the same modifiers VarHandle as AttrLoader; AttrValue takes precedence
     * over AttrList on one field, and every write needs a static field.
     */
    private static void setFieldValue(Class clazz, Properties pro, boolean isDebug) throws IllegalAccessException, NoSuchFieldException {
        Field[] clazzDeclaredFields = clazz.getDeclaredFields();
        // used to clear the final flag so that static final fields can be written
        VarHandle modifiersField = MethodHandles.privateLookupIn(Field.class, MethodHandles.lookup()).findVarHandle(Field.class, "modifiers", int.class);

        for (Field field : clazzDeclaredFields) {
            if (field.isAnnotationPresent(AttrValue.class)) {
                modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
                field.setAccessible(true);
                AttrValue ano = field.getAnnotation(AttrValue.class);
                String key = ano.value();
                Class type = ano.valueType();

                String property = pro.getProperty(key);
                if (property != null) {
                    try {
                        // Numbers are parsed from the untrimmed value, and Boolean gives true only
                        // for 'true', ignoring case.
                        if (type.equals(Integer.class)) {
                            field.set(null, Integer.parseInt(property));
                        } else if (type.equals(Long.class)) {
                            field.set(null, Long.parseLong(property));
                        } else if (type.equals(Double.class)) {
                            field.set(null, Double.parseDouble(property));
                        } else if (type.equals(Boolean.class)) {
                            field.set(null, Boolean.parseBoolean(property));
                        } else {
                            // Example: a UTF-8 file holding 'é' is loaded as two ISO-8859-1 chars;
                            // getBytes("ISO-8859-1") recovers the two original bytes, and decoding
                            // them as utf-8 gives back 'é'.
                            property = new String(property.getBytes("ISO-8859-1"), ano.encoding());
                            field.set(null, property);
                        }
                    } catch (IllegalAccessException | UnsupportedEncodingException | NumberFormatException | NullPointerException e) {
                        if (isDebug) System.out.println("Maybe not this field. not the field is not static!");
                        e.printStackTrace();
                    }
                } else {
                    // A missing key leaves the field unchanged; the message appears only when
                    // isDebug is set.
                    if (isDebug) System.out.println("Not Contain the key . key = '" + key + "'");
                }
            } else if (field.isAnnotationPresent(AttrList.class)) {
                modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
                field.setAccessible(true);
                AttrList ano = field.getAnnotation(AttrList.class);
                String key = ano.value();
                String property = pro.getProperty(key);
                if (property != null) {
                    Class type = ano.valueType();
                    // No brackets here. Only parsed elements are trimmed: "a, b" gives " b". An
                    // empty value gives an empty list.
                    String[] vars = property.isEmpty() ? new String[0] : property.split(",");
                    List list = new ArrayList();
                    // A NumberFormatException from any element is caught neither by this try nor
                    // by loadProperties, so it propagates to the caller.
                    try {
                        for (String s : vars) {
                            if(type.equals(Integer.class)){
                                list.add(Integer.parseInt(s.trim()));
                            }else if(type.equals(Long.class)){
                                list.add(Long.parseLong(s.trim()));
                            }else if(type.equals(Double.class)){
                                list.add(Double.parseDouble(s.trim()));
                            }else if(type.equals(Boolean.class)){
                                list.add(Boolean.parseBoolean(s.trim()));
                            }else{
                                // Strings take the same ISO-8859-1 round trip as AttrValue, but
                                // they are not trimmed.
                                list.add(new String(s.getBytes("ISO-8859-1"), ano.encoding()));
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        // One bad encoding name abandons the whole list and leaves the field
                        // unchanged.
                        e.printStackTrace();
                        continue;
                    }
                    try {
                        // For a static field the target argument is ignored, so passing clazz acts
                        // as null would.
                        field.set(clazz, list);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isDebug) System.out.println("Not Contain the list key . key = " + key + "'");
                }
            }
        }
    }

}
