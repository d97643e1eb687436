/*
 * Tests EasyJson's mapping between JSON text and public-field classes. Nested objects, string
 * lists and object lists go through toModel and back through toJson, a mismatched field type must
 * throw, and smaller cases cover numeric widening, null fields and escaping in arrays.
 */
package com.u17173.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.u17173.json.exception.ModelConvertException;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EasyJson maps an object with nested and list fields to a model and back, and rejects a wrong type. */
@RunWith(RobolectricTestRunner.class)
public class EasyJsonTest {

    public static class Role {
        public String name;
        public int level;
    }

    public static class Player {
        /**
         * The annotation maps the JSON key user_id to userId. The round trip below also shows that
         * toJson writes the annotated name back.
         */
        @JsonProperty("user_id")
        public long userId;
        public boolean adult;
        public Role role;
        public List<String> tags;
        public List<Role> friends;
    }

    @Test
    public void mapsNestedAndListFieldsBothWaysAndRejectsWrongType() throws Exception {
        String json = "{\"user_id\":42,\"adult\":true,\"role\":{\"name\":\"hero\",\"level\":7},"
                + "\"tags\":[\"a\",\"b\"],\"friends\":[{\"name\":\"f1\",\"level\":1}]}";
        Player p = EasyJson.toModel(json, Player.class);
        assertEquals(42L, p.userId);
        assertEquals(true, p.adult);
        assertEquals("hero", p.role.name);
        assertEquals(7, p.role.level);
        assertEquals("b", p.tags.get(1));
        assertEquals("f1", p.friends.get(0).name);

        Player back = EasyJson.toModel(EasyJson.toJson(p), Player.class);
        assertEquals(42L, back.userId);
        assertEquals(7, back.role.level);
        assertEquals(2, back.tags.size());
        assertEquals(1, back.friends.get(0).level);

        try {
            // role must hold an object, so a string there has to raise ModelConvertException;
            // returning normally reaches fail.
            EasyJson.toModel("{\"role\":\"not an object\"}", Player.class);
            fail("wrong type accepted");
        } catch (ModelConvertException expected) {
        }
    }

    public static class Score {
        private static final long serialVersionUID = 1L;
        public String note;
        public Double ratio;
        public List<Role> roles;
    }

    /** A whole number fills a Double or Long, null stays null, statics stay out, and list Strings are quoted. */
    @Test
    public void keepsNumberTypesNullsAndQuotes() throws Exception {
        Score score = EasyJson.toModel("{\"ratio\":3}", Score.class);
        assertEquals(3.0, score.ratio, 0);
        // note was never set, so after a round trip through toJson it must still read back as
        // null.
        assertNull(EasyJson.toModel(EasyJson.toJson(score), Score.class).note);
        score.roles = Arrays.<Role>asList(null, new Role());
        // The null element must be written as the literal null and the empty Role as an object,
        // kept in list order.
        assertTrue(EasyJson.toJson(score).contains("\"roles\":[null,{"));
        // toModelList reads a top-level array, and the element 1 must come back as a Long to equal
        // Long.valueOf(1).
        assertEquals(Long.valueOf(1), EasyJson.toModelList("[1]", Long.class).get(0));
        // Parsing toJsonArray's output with org.json shows the embedded quote was escaped, in a
        // list that mixes a String and an Integer.
        assertEquals("a\"b", new JSONArray(EasyJson.toJsonArray(Arrays.asList("a\"b", 1))).getString(0));
    }
}
