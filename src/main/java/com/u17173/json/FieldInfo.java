/*
 * Describes one field for JSON mapping: its Java name, its JSON key, a numeric type code and a
 * class name as text. The type codes are grouped in tens by element kind: 0 boolean, 10 int, 20
 * long, 30 double, 40 string, 50 class.
 */
package com.u17173.json;

public class FieldInfo {

    public String name;

    public String jsonName;

    public int type;

    public String childClassName;

    /**
     * In the four numeric groups the last digit gives the shape: 0 primitive, 1 boxed, 2 primitive
     * array, 3 boxed array, 4 List, so TYPE_LONG_LIST is 20 + 4 = 24.
     */
    public static final int TYPE_BOOLEAN                = 0;
    public static final int TYPE_BOOLEAN_OBJECT         = 1;
    public static final int TYPE_BOOLEAN_ARRAY          = 2;
    public static final int TYPE_BOOLEAN_OBJECT_ARRAY   = 3;
    public static final int TYPE_BOOLEAN_LIST           = 4;

    public static final int TYPE_INT                    = 10;
    public static final int TYPE_INT_OBJECT             = 11;
    public static final int TYPE_INT_ARRAY              = 12;
    public static final int TYPE_INT_OBJECT_ARRAY       = 13;
    public static final int TYPE_INT_LIST               = 14;

    public static final int TYPE_LONG                   = 20;
    public static final int TYPE_LONG_OBJECT            = 21;
    public static final int TYPE_LONG_ARRAY             = 22;
    public static final int TYPE_LONG_OBJECT_ARRAY      = 23;
    public static final int TYPE_LONG_LIST              = 24;

    public static final int TYPE_DOUBLE                 = 30;
    public static final int TYPE_DOUBLE_OBJECT          = 31;
    public static final int TYPE_DOUBLE_ARRAY           = 32;
    public static final int TYPE_DOUBLE_OBJECT_ARRAY    = 33;
    public static final int TYPE_DOUBLE_LIST            = 34;

    /**
     * The string and class groups have only three shapes, so here 1 means array and 2 means List,
     * unlike the numeric groups.
     */
    public static final int TYPE_STRING                 = 40;
    public static final int TYPE_STRING_ARRAY           = 41;
    public static final int TYPE_STRING_LIST            = 42;

    public static final int TYPE_CLASS                  = 50;
    public static final int TYPE_CLASS_ARRAY            = 51;
    public static final int TYPE_CLASS_LIST             = 52;
}
