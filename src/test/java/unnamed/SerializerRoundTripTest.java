/*
 * Writes a Feed bean holding one field of each kind the beans use to JSON with JsonSerializer,
 * checks a few keys of the raw text with org.json, then reads it back with JsonConverter and
 * compares every field. A second test reads server-shaped text into a generic list type taken from
 * a field, and a third covers plain values and empty input.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

/** JsonSerializer writes a bean through ReflectionSerializer; JsonConverter reads it back. */
public class SerializerRoundTripTest {

    /** The field kinds of the app's beans. */
    public static class Feed {
        /**
         * The fields are private and have no accessors, so the serializer and converter can reach
         * them only by reflection; the test reads them directly because Feed is nested in it.
         */
        private String title;
        private int likes;
        private long uid;
        private boolean liked;
        private double score;
        private float ratio;
        private Integer rank;
        private ApiAction action;
        private TrendSticker cover;
        private List<TrendSticker> stickers;
        private String[] tags;
        private Set<String> labels;
        /**
         * Left null so the test can check that null fields are omitted from the JSON and come back
         * as null.
         */
        private String missing;
    }

    /**
     * Width is fixed at 0.25 for every sticker, so the round trip also checks a field that is set
     * but never varied.
     */
    private static TrendSticker sticker(long id, double x, String url) {
        TrendSticker s = new TrendSticker();
        s.setId(id);
        s.setX(x);
        s.setWidth(0.25);
        s.setUrl(url);
        return s;
    }

    @Test
    public void beanSurvivesJsonRoundTrip() throws Exception {
        Feed feed = new Feed();
        // The title mixes a quote, a newline, non-ASCII text and a backslash, so both escaping on
        // write and unescaping on read are exercised.
        feed.title = "say \"hi\"\n光圈 \\ end";
        feed.likes = 42;
        // 12345678901 is above Integer.MAX_VALUE (2147483647), so any path that narrowed the value
        // to int would fail the check at 147.
        feed.uid = 12345678901L;
        feed.liked = true;
        feed.score = 3.75;
        feed.ratio = 0.5f;
        feed.rank = 7;
        // The enum is written by its name, as the check at 148 shows, and read back to the same
        // constant.
        feed.action = ApiAction.SHOW_GET_LIKE;
        feed.cover = sticker(1, 0.5, "http://img.example/a.png");
        feed.stickers = new ArrayList<>(Arrays.asList(sticker(2, 0.1, "b"), sticker(3, 0.9, "c")));
        feed.tags = new String[] {"one", "two"};
        // HashSet iteration order is not fixed, so the comparison at 168 relies on set equality
        // rather than element order.
        feed.labels = new HashSet<>(Arrays.asList("x", "y"));

        String json = JsonSerializer.toJsonString(feed);

        JSONObject parsed = new JSONObject(json);
        assertEquals(12345678901L, parsed.getLong("uid"));
        assertEquals("SHOW_GET_LIKE", parsed.getString("action"));
        assertEquals(2, parsed.getJSONArray("stickers").length());
        assertFalse("null fields are left out", parsed.has("missing"));

        Feed back = (Feed) JsonConverter.fromJson(json, Feed.class);
        assertEquals(feed.title, back.title);
        assertEquals(42, back.likes);
        assertEquals(12345678901L, back.uid);
        assertTrue(back.liked);
        assertEquals(3.75, back.score, 0);
        assertEquals(0.5f, back.ratio, 0);
        assertEquals(Integer.valueOf(7), back.rank);
        assertEquals(ApiAction.SHOW_GET_LIKE, back.action);
        assertEquals(1, back.cover.getId());
        assertEquals("http://img.example/a.png", back.cover.getUrl());
        assertEquals(2, back.stickers.size());
        assertEquals(3, back.stickers.get(1).getId());
        assertEquals(0.9, back.stickers.get(1).getX(), 0);
        assertEquals(0.25, back.stickers.get(1).getWidth(), 0);
        assertArrayEquals(feed.tags, back.tags);
        assertEquals(feed.labels, back.labels);
        assertNull(back.missing);
    }

    @Test
    public void serverTextReadsIntoTypedList() throws Exception {
        // Numbers may arrive as strings; a list field's generic type drives the elements.
        Type listType = Feed.class.getDeclaredField("stickers").getGenericType();
        // The first element's id is the string "5" and must read as 5; the second has a key Feed's
        // sticker type doesn't know and no url, and must read with url null.
        String json = "[{\"id\":\"5\",\"x\":1,\"url\":\"u\"},{\"id\":6,\"unknown\":true}]";

        @SuppressWarnings("unchecked")
        List<TrendSticker> list = (List<TrendSticker>) JsonConverter.fromJson(json, listType);

        assertEquals(2, list.size());
        assertEquals(5, list.get(0).getId());
        assertEquals(1.0, list.get(0).getX(), 0);
        assertEquals("u", list.get(0).getUrl());
        assertEquals(6, list.get(1).getId());
        assertNull(list.get(1).getUrl());
    }

    @Test
    public void simpleValuesAndEmptyInput() {
        // The expected text is the JSON literal "a\"b": surrounding quotes added and the inner
        // quote escaped.
        assertEquals("\"a\\\"b\"", JsonSerializer.toJsonString("a\"b"));
        assertNull(JsonSerializer.toJsonString(null));
        // Empty text yields null rather than an exception.
        assertNull(JsonConverter.fromJson("", Feed.class));
        // A primitive target class comes back as its boxed type, here Long 9.
        assertEquals(Long.valueOf(9), JsonConverter.fromJson("9", long.class));
    }
}
