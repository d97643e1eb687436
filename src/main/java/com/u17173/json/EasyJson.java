/*
 * Converts between model objects and JSON text by reading each class's declared fields through
 * reflection. parseModelClassField turns every field into a FieldInfo holding a Type code, the
 * Java field name and the JSON key. toJson switches on those codes to build the JSON string by
 * hand and recurses into nested models. toModel creates an instance and hands each present key to
 * setField, which reads it through org.json and recurses back into toModel for nested objects,
 * arrays and lists. A caller-supplied elementClass stands in for fields declared as the type
 * variable T, and when it is null those fields are skipped both ways.
 */
package com.u17173.json;

import com.u17173.json.exception.ModelConvertException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every member is static and FieldInfo lists are rebuilt on each call,
 * so nothing is cached between conversions.
 */
public class EasyJson {

    /**
     * 成员类型定义
     */
    private static class Type {
        static final int BASE_BOOLEAN = 0;
        static final int OBJECT_BOOLEAN = 1;
        static final int BASE_BOOLEAN_ARRAY = 2;
        static final int OBJECT_BOOLEAN_ARRAY = 3;
        static final int BASE_BOOLEAN_LIST = 4;
        static final int BASE_INT = 10;
        static final int OBJECT_INT = 11;
        static final int BASE_INT_ARRAY = 12;
        static final int OBJECT_INT_ARRAY = 13;
        static final int BASE_INT_LIST = 14;
        static final int BASE_LONG = 20;
        static final int OBJECT_LONG = 21;
        static final int BASE_LONG_ARRAY = 22;
        static final int OBJECT_LONG_ARRAY = 23;
        static final int BASE_LONG_LIST = 24;
        /**
         * There are no float codes: a float field matches none of the cases in
         * parseModelClassField and is rejected there.
         */
        static final int BASE_DOUBLE = 30;
        static final int OBJECT_DOUBLE = 31;
        static final int BASE_DOUBLE_ARRAY = 32;
        static final int OBJECT_DOUBLE_ARRAY = 33;
        static final int BASE_DOUBLE_LIST = 34;
        static final int BASE_STRING = 40;
        static final int OBJECT_STRING_ARRAY = 41;
        static final int BASE_STRING_LIST = 42;
        static final int BASE_OBJECT = 50;
        static final int BASE_OBJECT_ARRAY = 51;
        static final int BASE_OBJECT_LIST = 52;
    }

    /**
     * Writes the key, then the boxed or String array held in the field, or null when the field is
     * null. Strings go through JSONObject.quote and every other element through its toString, so
     * Integer 3 and Boolean true become 3 and true. A null element prints as null because
     * StringBuilder.append writes null references as that word. Elements are never recursed into,
     * so toJson routes only the boxed and String array codes here.
     */
    public static void appendBaseObjectArray(Object object, Field field, FieldInfo fi, StringBuilder builder) throws IllegalAccessException {
        if (field.get(object) == null) {
            appendJsonKey(builder, fi);
            builder.append("null");
        } else {
            appendJsonKey(builder, fi);
            Object[] value = (Object[]) field.get(object);
            builder.append("[");
            // A comma follows every element but the last: for length 3 commas go after indexes 0
            // and 1, and an empty array yields [].
            for (int i = 0; i < value.length; i++) {
                boolean isString = value[i] instanceof String;
                if (isString) {
                    appendJsonString(builder, value[i]);
                } else {
                    builder.append(value[i]);
                }
                if (i < value.length - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
        }
    }

    /**
     * List counterpart of appendBaseObjectArray, with the same null, quoting and comma handling;
     * toJson uses it for the boxed and String List codes.
     */
    public static void appendBaseObjectList(Object object, Field field, FieldInfo fi, StringBuilder builder) throws IllegalAccessException {
        if (field.get(object) == null) {
            appendJsonKey(builder, fi);
            builder.append("null");
        } else {
            appendJsonKey(builder, fi);
            List<?> value = (List<?>) field.get(object);
            builder.append("[");
            for (int i = 0; i < value.size(); i++) {
                boolean isString = value.get(i) instanceof String;
                if (isString) {
                    appendJsonString(builder, value.get(i));
                } else {
                    builder.append(value.get(i));
                }
                if (i < value.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
        }
    }

    /**
     * JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
     * characters, so a value like a"b is written as "a\"b"; null is written as JSON null.
     */
    private static void appendJsonString(StringBuilder builder, Object value) {
        builder.append(value == null ? "null" : JSONObject.quote(String.valueOf(value)));
    }

    /**
     * Writes the quoted key and colon, e.g. "user_id": for jsonName user_id; the name is inserted
     * verbatim without escaping.
     */
    public static void appendJsonKey(StringBuilder builder, FieldInfo fieldInfo) {
        builder.append("\"");
        builder.append(fieldInfo.jsonName);
        builder.append("\":");
    }

    /**
     * Builds one FieldInfo per non-static field declared directly on modelClass, in the order
     * getDeclaredFields returns them, which also fixes key order in toJson output. Inherited
     * fields are not seen. elementClass gives the concrete class for fields typed T, T[] or
     * List<T>; when it is null those fields are left out of the result. Any type outside the
     * recognised shapes throws IllegalArgumentException, so one such field makes the whole class
     * unconvertible.
     */
    public static List<FieldInfo> parseModelClassField(Class<?> modelClass, Class<?> elementClass) {
        Field[] fields = modelClass.getDeclaredFields();
        List<FieldInfo> fieldInfoList = new ArrayList<>(fields.length);
        for (Field field : fields) {
            // Static fields, such as a serial version id, belong to the class and not the object.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            FieldInfo fieldInfo = new FieldInfo();
            // The branches match the text of the declared type. A plain class prints as "class
            // java.lang.Integer" and an array as "class [I". A primitive prints bare as "int".
            // List<Foo> prints as "java.util.List<com.x.Foo>" and type variables as "T" or "T[]".
            // Interfaces print as "interface ...", so they start with neither prefix and reach the
            // final branch.
            String typeStr = field.getGenericType().toString();
            // Array types carry the JVM descriptor after the bracket: an int[] field prints "class
            // [I", and removing the prefix leaves "I".
            if (typeStr.startsWith("class [")) {
                // 数组类型：boolean、int、long、double 及其包装类型、String，其余为对象数组
                typeStr = typeStr.substring("class [".length());
                switch (typeStr) {
                    case "Z":
                        fieldInfo.type = Type.BASE_BOOLEAN_ARRAY;
                        break;
                    case "Ljava.lang.Boolean;":
                        fieldInfo.type = Type.OBJECT_BOOLEAN_ARRAY;
                        break;

                    case "I":
                        fieldInfo.type = Type.BASE_INT_ARRAY;
                        break;
                    case "Ljava.lang.Integer;":
                        fieldInfo.type = Type.OBJECT_INT_ARRAY;
                        break;

                    case "J":
                        fieldInfo.type = Type.BASE_LONG_ARRAY;
                        break;
                    case "Ljava.lang.Long;":
                        fieldInfo.type = Type.OBJECT_LONG_ARRAY;
                        break;

                    case "D":
                        fieldInfo.type = Type.BASE_DOUBLE_ARRAY;
                        break;
                    case "Ljava.lang.Double;":
                        fieldInfo.type = Type.OBJECT_DOUBLE_ARRAY;
                        break;

                    case "Ljava.lang.String;":
                        fieldInfo.type = Type.OBJECT_STRING_ARRAY;
                        break;

                    default:    // 对象数组
                        // Example: Foo[] with Foo in package com.x prints "class [Lcom.x.Foo;".
                        // That leaves "Lcom.x.Foo;" here and "com.x.Foo" after the cut below,
                        // which setField later loads with Class.forName.
                        fieldInfo.type = Type.BASE_OBJECT_ARRAY;
                        // 截取 L 与 ; 之间的类名
                        typeStr = typeStr.substring(1, typeStr.length() - 1);
                        fieldInfo.childClassName = typeStr;
                        break;
                }
            } else if (typeStr.startsWith("class ")) {  // 解析对象类型
                // Single values: boxed types and String get their own codes, and any other class
                // is treated as a nested model whose name is kept for Class.forName.
                typeStr = typeStr.substring("class ".length());
                switch (typeStr) {
                    case "java.lang.Boolean":
                        fieldInfo.type = Type.OBJECT_BOOLEAN;
                        break;
                    case "java.lang.Integer":
                        fieldInfo.type = Type.OBJECT_INT;
                        break;
                    case "java.lang.Long":
                        fieldInfo.type = Type.OBJECT_LONG;
                        break;
                    case "java.lang.Double":
                        fieldInfo.type = Type.OBJECT_DOUBLE;
                        break;
                    case "java.lang.String":
                        fieldInfo.type = Type.BASE_STRING;
                        break;
                    default:
                        fieldInfo.type = Type.BASE_OBJECT;
                        fieldInfo.childClassName = typeStr;
                        break;
                }
            } else if (typeStr.startsWith("java.util.List<")) {
                typeStr = typeStr.substring("java.util.List<".length(), typeStr.length() - 1);
                switch (typeStr) {
                    case "java.lang.Boolean":
                        fieldInfo.type = Type.BASE_BOOLEAN_LIST;
                        break;
                    case "java.lang.Integer":
                        fieldInfo.type = Type.BASE_INT_LIST;
                        break;
                    case "java.lang.Long":
                        fieldInfo.type = Type.BASE_LONG_LIST;
                        break;
                    case "java.lang.Double":
                        fieldInfo.type = Type.BASE_DOUBLE_LIST;
                        break;
                    case "java.lang.String":
                        fieldInfo.type = Type.BASE_STRING_LIST;
                        break;
                    // Matches only a type argument literally named T, which is then resolved from
                    // elementClass.
                    case "T":
                        // 泛型元素，未传入元素类型时跳过该成员
                        if (elementClass == null) {
                            continue;
                        }
                        fieldInfo.type = Type.BASE_OBJECT_LIST;
                        fieldInfo.childClassName = elementClass.getName();
                        break;
                    default:
                        fieldInfo.type = Type.BASE_OBJECT_LIST;
                        fieldInfo.childClassName = typeStr;
                        break;
                }
            } else {
                // Remaining shapes are primitive names and the type variable T, alone or as T[].
                switch (typeStr) {
                    case "boolean":
                        fieldInfo.type = Type.BASE_BOOLEAN;
                        break;
                    case "int":
                        fieldInfo.type = Type.BASE_INT;
                        break;
                    case "long":
                        fieldInfo.type = Type.BASE_LONG;
                        break;
                    case "double":
                        fieldInfo.type = Type.BASE_DOUBLE;
                        break;
                    case "T":
                        // 泛型成员，未传入元素类型时跳过该成员
                        if (elementClass == null) {
                            continue;
                        }
                        fieldInfo.type = Type.BASE_OBJECT;
                        fieldInfo.childClassName = elementClass.getName();
                        break;
                    // A T[] field has no element class of its own at runtime, so the caller's
                    // elementClass supplies the class that setField will build the array from.
                    case "T[]":
                        if (elementClass == null) {
                            continue;
                        }
                        fieldInfo.type = Type.BASE_OBJECT_ARRAY;
                        fieldInfo.childClassName = elementClass.getName();
                        break;
                    // Reached for anything unrecognised, e.g. float, char, an interface type such
                    // as "interface java.util.Map", or a field declared as ArrayList<Foo>.
                    default:
                        throw new IllegalArgumentException("不支持的类型：" + typeStr);
                }
            }
            // name is used later with getDeclaredField to find the field again. jsonName is the
            // key that is read and written, taken from JsonProperty when the annotation is present
            // and otherwise equal to the field name.
            fieldInfo.name = field.getName();
            JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
            fieldInfo.jsonName = jsonProperty != null ? jsonProperty.value() : fieldInfo.name;
            fieldInfoList.add(fieldInfo);
        }
        return fieldInfoList;
    }

    /**
     * Reads the value under fi.jsonName and stores it into field on model according to fi.type.
     * The caller must make the field accessible and must already have checked that the key exists
     * and is not null, as toModel does. The org.json getters throw JSONException when a value
     * can't be read as the requested type. Nested objects, arrays and lists recurse through
     * toModel with a null elementClass, so T-typed fields inside nested models stay unset.
     */
    public static void setField(JSONObject jsonObject, Object model, Field field, FieldInfo fi) throws ModelConvertException, ClassNotFoundException, IllegalAccessException, JSONException {
        switch (fi.type) {
            case Type.BASE_BOOLEAN: {
                field.setBoolean(model, jsonObject.getBoolean(fi.jsonName));
                break;
            }
            // The Boolean and Integer cases assign the parsed object as is, so Field.set
            // throws IllegalArgumentException if its runtime class does not fit the field. The
            // JSONObject form of toModel lets that exception pass; the String forms wrap it.
            case Type.OBJECT_BOOLEAN: {
                field.set(model, jsonObject.get(fi.jsonName));
                break;
            }
            case Type.BASE_BOOLEAN_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                // Arrays are sized from the JSON array, so an empty JSON array gives a zero-length
                // array rather than null.
                boolean[] value = new boolean[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getBoolean(i);
                }
                field.set(model, value);
                break;
            }
            case Type.OBJECT_BOOLEAN_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                Boolean[] value = new Boolean[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getBoolean(i);
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_BOOLEAN_LIST: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                // List cases build a fresh ArrayList each time, replacing any list the model's
                // constructor had created.
                List<Boolean> value = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.getBoolean(i));
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_INT: {
                field.setInt(model, jsonObject.getInt(fi.jsonName));
                break;
            }
            case Type.OBJECT_INT: {
                field.set(model, jsonObject.get(fi.jsonName));
                break;
            }
            case Type.BASE_INT_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                int[] value = new int[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getInt(i);
                }
                field.set(model, value);
                break;
            }
            case Type.OBJECT_INT_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                Integer[] value = new Integer[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getInt(i);
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_INT_LIST: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                List<Integer> value = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.getInt(i));
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_LONG: {
                field.setLong(model, jsonObject.getLong(fi.jsonName));
                break;
            }
            case Type.OBJECT_LONG: {
                // This case goes through getLong, so the primitive long is boxed to Long before
                // assignment whatever number class org.json held.
                field.set(model, jsonObject.getLong(fi.jsonName));
                break;
            }
            case Type.BASE_LONG_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                long[] value = new long[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getLong(i);
                }
                field.set(model, value);
                break;
            }
            case Type.OBJECT_LONG_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                Long[] value = new Long[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getLong(i);
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_LONG_LIST: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                List<Long> value = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.getLong(i));
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_DOUBLE: {
                field.setDouble(model, jsonObject.getDouble(fi.jsonName));
                break;
            }
            case Type.OBJECT_DOUBLE: {
                // getDouble, as org.json holds a whole number such as 3 as an Integer.
                field.set(model, jsonObject.getDouble(fi.jsonName));
                break;
            }
            case Type.BASE_DOUBLE_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                double[] value = new double[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getDouble(i);
                }
                field.set(model, value);
                break;
            }
            case Type.OBJECT_DOUBLE_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                Double[] value = new Double[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getDouble(i);
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_DOUBLE_LIST: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                List<Double> value = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.getDouble(i));
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_STRING: {
                field.set(model, jsonObject.getString(fi.jsonName));
                break;
            }
            case Type.OBJECT_STRING_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                String[] value = new String[array.length()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = array.getString(i);
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_STRING_LIST: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                List<String> value = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.getString(i));
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_OBJECT: {
                JSONObject childJsonObject = jsonObject.getJSONObject(fi.jsonName);
                // childClassName came from the declared type or from elementClass.getName(), and
                // Class.forName resolves it with this class's loader.
                Class<?> elementClass = Class.forName(fi.childClassName);
                field.set(model, toModel(childJsonObject, elementClass, null));
                break;
            }
            case Type.BASE_OBJECT_ARRAY: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                Class<?> elementClass = Class.forName(fi.childClassName);
                // Array.newInstance creates an array of the element class itself, e.g.
                // com.x.Foo[]. It fits a Foo[] field and also a T[] field, whose erased type
                // Object[] accepts it. Each JSON element must be an object.
                Object value = Array.newInstance(elementClass, array.length());
                for (int i = 0; i < array.length(); i++) {
                    Object object = toModel(array.getJSONObject(i), elementClass, null);
                    Array.set(value, i, object);
                }
                field.set(model, value);
                break;
            }
            case Type.BASE_OBJECT_LIST: {
                JSONArray array = jsonObject.getJSONArray(fi.jsonName);
                Class<?> elementClass = Class.forName(fi.childClassName);
                // Each element must be a JSON object and becomes a new model through toModel.
                List<Object> value = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    value.add(toModel(array.getJSONObject(i), elementClass, null));
                }
                field.set(model, value);
                break;
            }
            default:
                // Reached only if fi.type holds a code this switch does not handle.
                throw new IllegalArgumentException("unknown type");
        }
    }


    /**
     * 模型转换为json
     */
    public static String toJson(Object model) throws ModelConvertException {
        // parseModelClassField runs with a null elementClass, so T-typed fields are omitted from
        // the output. It runs outside the try, so an unsupported field type escapes as
        // IllegalArgumentException rather than ModelConvertException.
        List<FieldInfo> fieldInfoList = parseModelClassField(model.getClass(), null);
        try {
            // index counts fields already handled, and the check after the switch puts a comma
            // after every field but the last: with three fields, commas follow only the first and
            // second.
            int index = 0;
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            for (FieldInfo fieldInfo : fieldInfoList) {
                index++;
                // Looks the field up again by name on the runtime class that was parsed, then
                // opens it so private fields can be read.
                Field field = model.getClass().getDeclaredField(fieldInfo.name);
                field.setAccessible(true);
                switch (fieldInfo.type) {
                    case Type.BASE_BOOLEAN: {
                        appendJsonKey(builder, fieldInfo);
                        builder.append(field.getBoolean(model));
                        break;
                    }
                    case Type.OBJECT_BOOLEAN:
                    case Type.OBJECT_INT:
                    case Type.OBJECT_LONG:
                    case Type.OBJECT_DOUBLE: {
                        appendJsonKey(builder, fieldInfo);
                        // Boxed values print through toString, so true, 5 or 2.5 appear as JSON
                        // literals and a null field prints as null.
                        builder.append(field.get(model));
                        break;
                    }
                    case Type.BASE_INT: {
                        appendJsonKey(builder, fieldInfo);
                        builder.append(field.getInt(model));
                        break;
                    }
                    case Type.BASE_LONG: {
                        appendJsonKey(builder, fieldInfo);
                        builder.append(field.getLong(model));
                        break;
                    }
                    case Type.BASE_DOUBLE: {
                        appendJsonKey(builder, fieldInfo);
                        // StringBuilder.append(double) writes whole numbers with a fraction, e.g.
                        // 3.0, and large values in exponent form such as 1.0E10.
                        builder.append(field.getDouble(model));
                        break;
                    }
                    // Primitive arrays are written inline here because they cannot be cast to
                    // Object[] for appendBaseObjectArray.
                    case Type.BASE_BOOLEAN_ARRAY: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            boolean[] value = (boolean[]) field.get(model);
                            builder.append("[");
                            for (int i = 0; i < value.length; i++) {
                                builder.append(value[i]);
                                if (i < value.length - 1) {
                                    builder.append(",");
                                }
                            }
                            builder.append("]");
                        }
                        break;
                    }
                    case Type.BASE_INT_ARRAY: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            int[] value = (int[]) field.get(model);
                            builder.append("[");
                            for (int i = 0; i < value.length; i++) {
                                builder.append(value[i]);
                                if (i < value.length - 1) {
                                    builder.append(",");
                                }
                            }
                            builder.append("]");
                        }
                        break;
                    }
                    case Type.BASE_LONG_ARRAY: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            long[] value = (long[]) field.get(model);
                            builder.append("[");
                            for (int i = 0; i < value.length; i++) {
                                builder.append(value[i]);
                                if (i < value.length - 1) {
                                    builder.append(",");
                                }
                            }
                            builder.append("]");
                        }
                        break;
                    }
                    case Type.BASE_DOUBLE_ARRAY: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            double[] value = (double[]) field.get(model);
                            builder.append("[");
                            for (int i = 0; i < value.length; i++) {
                                builder.append(value[i]);
                                if (i < value.length - 1) {
                                    builder.append(",");
                                }
                            }
                            builder.append("]");
                        }
                        break;
                    }
                    case Type.OBJECT_BOOLEAN_ARRAY:
                    case Type.OBJECT_INT_ARRAY:
                    case Type.OBJECT_LONG_ARRAY:
                    case Type.OBJECT_DOUBLE_ARRAY:
                    // Boxed and String arrays share appendBaseObjectArray, which quotes only the
                    // String elements.
                    case Type.OBJECT_STRING_ARRAY: {
                        appendBaseObjectArray(model, field, fieldInfo, builder);
                        break;
                    }
                    // The String is quoted and escaped by appendJsonString; null stays JSON null.
                    case Type.BASE_STRING: {
                        appendJsonKey(builder, fieldInfo);
                        appendJsonString(builder, field.get(model));
                        break;
                    }
                    case Type.BASE_BOOLEAN_LIST:
                    case Type.BASE_INT_LIST:
                    case Type.BASE_LONG_LIST:
                    case Type.BASE_DOUBLE_LIST:
                    case Type.BASE_STRING_LIST: {
                        appendBaseObjectList(model, field, fieldInfo, builder);
                        break;
                    }
                    case Type.BASE_OBJECT: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            // Nested model: the recursive call writes a complete object and parses
                            // the nested class's fields afresh.
                            builder.append(toJson(field.get(model)));
                        }
                        break;
                    }
                    case Type.BASE_OBJECT_ARRAY: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            // Each element becomes a nested JSON object through a recursive toJson
                            // call, and a null element is written as null.
                            Object[] value = (Object[]) field.get(model);
                            builder.append("[");
                            for (int i = 0; i < value.length; i++) {
                                builder.append(value[i] == null ? "null" : toJson(value[i]));
                                if (i < value.length - 1) {
                                    builder.append(",");
                                }
                            }
                            builder.append("]");
                        }
                        break;
                    }
                    case Type.BASE_OBJECT_LIST: {
                        if (field.get(model) == null) {
                            appendJsonKey(builder, fieldInfo);
                            builder.append("null");
                        } else {
                            appendJsonKey(builder, fieldInfo);
                            // Elements are written through toJson as nested model objects; a null
                            // element is written as null.
                            List<?> value = (List<?>) field.get(model);
                            builder.append("[");
                            for (int i = 0; i < value.size(); i++) {
                                boolean isString = value.get(i) instanceof String;
                                if (isString) {
                                    builder.append("\"");
                                }
                                builder.append(value.get(i) == null ? "null" : toJson(value.get(i)));
                                if (isString) {
                                    builder.append("\"");
                                }
                                if (i < value.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            builder.append("]");
                        }
                        break;
                    }
                }
                if (index < fieldInfoList.size()) {
                    builder.append(",");
                }
            }
            builder.append("}");
            return builder.toString();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        }
    }


    /**
     * 列表转换为json数组字符串
     */
    public static String toJsonArray(List<?> models) throws ModelConvertException {
        // Strings are quoted, Boolean, Integer, Long and Double elements are appended through
        // toString, and every other element becomes a nested object through toJson. index counts
        // appended elements against models.size() so commas separate them, and an empty list gives
        // [].
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        int index = 0;
        for (Object object : models) {
            if (object instanceof String || object instanceof Boolean ||
                    object instanceof Integer || object instanceof Long || object instanceof Double) {
                builder.append(object instanceof String ? JSONObject.quote((String) object) : object);
            } else {
                builder.append(toJson(object));
            }
            index++;
            if (index < models.size()) {
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Parses json as a single object and fills a new toClass instance, with T-typed fields
     * skipped. The catch-all turns every exception, including IllegalArgumentException from
     * classifying fields or assigning values, into ModelConvertException.
     */
    public static <T> T toModel(String json, Class<T> toClass) throws ModelConvertException {
        try {
            return toModel(new JSONObject(json), toClass, null);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ModelConvertException();
        }
    }

    /**
     * Same as the two-argument form, except that elementClass supplies the class for fields
     * declared as T, T[] or List<T>. For example, a wrapper with List<T> items decoded with
     * Foo.class gets items filled with Foo objects.
     */
    public static <T> T toModel(String json, Class<T> toClass, Class<?> elementClass) throws ModelConvertException {
        try {
            return toModel(new JSONObject(json), toClass, elementClass);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ModelConvertException();
        }
    }

    /**
     * Decoding step shared by both String forms and the nested recursion. It builds the FieldInfo
     * list, creates the instance with Class.newInstance and sets each field whose key is usable.
     * newInstance needs a no-argument constructor reachable from here; otherwise the
     * InstantiationException or IllegalAccessException becomes ModelConvertException.
     */
    public static <T> T toModel(JSONObject jsonObject, Class<T> toClass, Class<?> elementClass) throws ModelConvertException {
        List<FieldInfo> fieldInfoList = parseModelClassField(toClass, elementClass);
        try {
            T model = toClass.newInstance();
            for (FieldInfo fi : fieldInfoList) {
                // Missing keys and JSON null are both skipped, so the field keeps whatever the
                // constructor left, e.g. 0 for an int or null for an object.
                if (!jsonObject.has(fi.jsonName) || jsonObject.isNull(fi.jsonName)) {
                    continue;
                }
                Field field = toClass.getDeclaredField(fi.name);
                field.setAccessible(true);
                setField(jsonObject, model, field, fi);
            }
            return model;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        }
    }

    /**
     * Decodes a JSON array into a list, choosing per element by toClass's name. For Boolean and
     * Integer the parsed value is added through an unchecked cast with no conversion; Long and
     * Double are read as such, as org.json holds small whole numbers as Integer. String.class turns each element into its text, so 12 becomes "12". Any other
     * class decodes each element as an object through toModel with a null elementClass. Only
     * JSONException is wrapped here; ModelConvertException from nested decoding passes through
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toModelList(String json, Class<T> toClass) throws ModelConvertException {
        try {
            JSONArray array = new JSONArray(json);
            List<T> value = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                switch (toClass.getName()) {
                    case "java.lang.Boolean":
                    case "java.lang.Integer":
                        value.add((T) array.get(i));
                        break;
                    case "java.lang.Long":
                        value.add((T) Long.valueOf(array.getLong(i)));
                        break;
                    case "java.lang.Double":
                        value.add((T) Double.valueOf(array.getDouble(i)));
                        break;
                    case "java.lang.String":
                        value.add((T) array.get(i).toString());
                        break;
                    default:
                        T object = toModel(array.getJSONObject(i), toClass, null);
                        value.add(object);
                        break;
                }
            }
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ModelConvertException();
        }
    }
}
