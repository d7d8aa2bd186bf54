/*
 * Fills static fields of one class from a properties file, choosing the file from an explicit path
 * or from the class's AttrPath annotation. Builder collects the class and an optional path.
 * loadAttributes reads the file into Properties and hands it to setFieldValue, which walks the
 * declared fields, clears their final flag and converts each annotated property as a scalar,
 * bracketed list, bracketed map or JSON. getValueWithType does the per-element conversion for the
 * scalar, list and map branches. A file read error or malformed JSON is printed and leaves the
 * affected fields unchanged.
 */
package com.ixnomex.attrloader;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixnomex.annotation.AttrJson;
import com.ixnomex.annotation.AttrList;
import com.ixnomex.annotation.AttrMap;
import com.ixnomex.annotation.AttrPath;
import com.ixnomex.annotation.AttrValue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AttrLoader {

    /**
     * Set once from the builder; when it is null, loadAttributes overwrites it with
     * AttrPath.value(), so later calls on the same loader reuse that path.
     */
    private String filePath;
    private Class clazz;

    /**
     * Both setters are optional at build time, but loadAttributes dereferences clazz, so a class
     * must be set before loading.
     */
    public static class Builder {
        private String filePath;
        private Class clazz;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setClazz(Class clazz) {
            this.clazz = clazz;
            return this;
        }

        public AttrLoader build(){
            return new AttrLoader(this);
        }
    }

    private AttrLoader(Builder builder){
        this.filePath = builder.filePath;
        this.clazz = builder.clazz;
    }

    public String getFilePath() {
        return filePath;
    }

    public Class getClazz() {
        return clazz;
    }

    public void loadAttributes(){
        AttrPath anoPath = (AttrPath) clazz.getAnnotation(AttrPath.class);
        boolean inPack = false;
        // Without AttrPath, only an explicit path allows loading, and inPack stays false so the
        // file is read from disk; with neither, the call returns silently.
        if(anoPath == null){
            if(filePath == null) return;
        } else inPack = anoPath.inPack();

        // An explicit filePath wins over the annotation; anoPath is non-null here whenever
        // filePath was null.
        if(filePath == null)
            filePath = anoPath.value();

        Properties pro = new Properties();
        try {
            // Classpath resources go through Properties.load(InputStream), which decodes
            // ISO-8859-1, while files on disk are read as UTF-8 through a Reader.
            if (inPack) {
                // A missing resource gives a null stream, reported as FileNotFoundException.
                try (InputStream in = AttrLoader.class.getResourceAsStream("/" + filePath)) {
                    if (in == null) throw new FileNotFoundException(filePath);
                    pro.load(in);
                }
            } else {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "utf-8"))) {
                    pro.load(reader);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file stops here, before any field is touched.
            return;
        }

        try {
            setFieldValue(pro);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the first matching annotation on a field is honoured, in the order AttrValue, AttrList,
     * AttrMap, AttrJson. Every write passes null as the target, so fields must be static.
     * Obtaining the modifiers handle can throw NoSuchFieldException or IllegalAccessException,
     * which loadAttributes catches and prints, leaving every field unset.
     */
    private void setFieldValue(Properties pro) throws NoSuchFieldException, IllegalAccessException {
        Field[] clazzDeclaredFields = clazz.getDeclaredFields();
        // used to clear the final flag so that static final fields can be written
        VarHandle modifiersField = MethodHandles.privateLookupIn(Field.class, MethodHandles.lookup()).findVarHandle(Field.class, "modifiers", int.class);

        for (Field field : clazzDeclaredFields) {
            if (field.isAnnotationPresent(AttrValue.class)) {
                // Clears FINAL before the key lookup, so the flag is dropped even when the
                // property is missing.
                modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
                field.setAccessible(true);
                AttrValue ano = field.getAnnotation(AttrValue.class);
                String key = ano.value();
                Class type = ano.valueType();

                String property = pro.getProperty(key);
                if (property != null) {
                    try {
                        Object value = getValueWithType(type,property,ano.encoding());
                        // A null target works only for a static field; an instance field throws
                        // NullPointerException, which the catch below prints.
                        field.set(null, value);
                    } catch (IllegalAccessException | UnsupportedEncodingException | NumberFormatException | NullPointerException e) {
                        System.out.println("Maybe not this field. not the field is not static!");
                        e.printStackTrace();
                    }
                } else {
                    // A missing key leaves the field's current value and only logs.
                    System.out.println("Not Contain the key . key = '" + key + "'");
                }
            } else if (field.isAnnotationPresent(AttrList.class)) {
                modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
                field.setAccessible(true);
                AttrList ano = field.getAnnotation(AttrList.class);
                String key = ano.value();
                String property = pro.getProperty(key);
                if (property == null) {
                    continue;
                }
                property = property.trim();

                // A value without both brackets is ignored and the field keeps its value. Example
                // with Integer: ' [1, 2, 3] ' is trimmed, its brackets are removed, and it is
                // split into '1', ' 2', ' 3'; each element is trimmed, giving [1, 2, 3].
                if(property.contains("[") && property.contains("]")) {
                    property = property.replace("[", "").replace("]", "");
                    // A blank body such as '[]' or '[ ]' yields an empty list rather than one
                    // empty element; every bracket is stripped, including any inside elements.
                    String[] split = property.trim().isEmpty() ? new String[0] : property.split(",");
                    List<Object> list = new ArrayList<>();
                    Class type = ano.valueType();
                    for (String val : split) {
                        try {
                            // A NumberFormatException here is not caught and propagates out of
                            // loadAttributes, while an encoding failure only drops that element.
                            Object value = getValueWithType(type, val.trim(), ano.encoding());
                            list.add(value);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                    field.set(null, list);
                }
            } else if (field.isAnnotationPresent(AttrMap.class)) {
                modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
                field.setAccessible(true);
                AttrMap attrMap = field.getAnnotation(AttrMap.class);
                String key = attrMap.value();
                String property = pro.getProperty(key);
                if (property == null) {
                    continue;
                }
                property = property.trim();
                // Example: '[a:1, b:2]' with Integer values gives {a=1, b=2}. split(':') is read
                // only at indexes 0 and 1, so 'a:1:9' maps a to 1. An item without ':' makes kv[1]
                // throw ArrayIndexOutOfBoundsException, which propagates out of loadAttributes.
                if (property.contains("[") && property.contains("]")){
                    property = property.replace("[","").replace("]", "");
                    String[] split = property.trim().isEmpty() ? new String[0] : property.split(",");
                    Class keyType = attrMap.keyType();
                    Class valueType = attrMap.valueType();
                    // HashMap, so the order of pairs in the file is not kept.
                    Map map = new HashMap(16);
                    for (String item : split) {
                        String[] kv = item.split(":");
                        try {
                            Object mk = getValueWithType(keyType, kv[0].trim(), attrMap.keyEncoding());
                            Object mv = getValueWithType(valueType, kv[1].trim(), attrMap.valueEncoding());
                            // A key repeated later in the value replaces the earlier pair.
                            map.put(mk,mv);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    field.set(null, map);
                }
            }else if(field.isAnnotationPresent(AttrJson.class)){
                modifiersField.set(field, field.getModifiers() & ~Modifier.FINAL);
                field.setAccessible(true);
                AttrJson attrJson = field.getAnnotation(AttrJson.class);
                String key = attrJson.value();
                String property = pro.getProperty(key);
                if (property == null) {
                    continue;
                }
                property = property.trim();
                // Jackson chooses element types itself, giving numbers, strings, booleans and
                // nested lists and maps.
                Class aClass = attrJson.arrayOrObject();
                ObjectMapper mapper = new ObjectMapper();
                try {
                    if (aClass.equals(List.class)) {
                        List list = mapper.readValue(property, List.class);
                        field.set(null, list);
                    } else {
                        Map map = mapper.readValue(property, Map.class);
                        field.set(null, map);
                    }
                } catch (IOException e) {
                    // Malformed JSON surfaces from Jackson as an IOException and leaves the field
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Integer.parseInt and Long.parseLong reject blanks around digits, which is why list and map
     * items are trimmed first. Boolean is true only for 'true', ignoring case. Any other type
     * yields a String: the value's bytes in the platform default charset are decoded with
     * encoding, which leaves the text unchanged when both charsets are the same, e.g. UTF-8. An
     * unknown charset name throws UnsupportedEncodingException.
     */
    private Object getValueWithType(Class type, String value, String encoding) throws UnsupportedEncodingException {
        Object result;
        if(type.equals(Integer.class)){
            result = Integer.parseInt(value);
        }else if(type.equals(Long.class)){
            result = Long.parseLong(value);
        }else if(type.equals(Double.class)){
            result = Double.parseDouble(value);
        }else if(type.equals(Boolean.class)){
            result = Boolean.parseBoolean(value);
        }else {
            result = new String(value.getBytes(), encoding);
        }
        return result;
    }
}
