/*
 * Checks Md5's request signing under Robolectric: signParams is expected to write timestamp and
 * randstr into the caller's own map before signing, and buildSortedQuery to join keys in
 * alphabetical order, percent-encoding values only when its second argument is true.
 */
package com.calrovel.live.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request signature that every signed call of HttpAction carries as _sign. */
@RunWith(RobolectricTestRunner.class)
public class Md5Test {

    @Test
    public void signParamsAddsTimestampAndRandstrAndEncryptsTheDigest() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "10001");
        // The map is passed in and then inspected, so the test relies on signParams adding its
        // fields to that same map rather than to a copy.
        String sign = Md5.signParams(params);
        assertTrue(params.containsKey("timestamp"));
        // parseInt throws if randstr is not a plain integer, which fails the test just as a value
        // outside 1..999999 would.
        int rand = Integer.parseInt(params.get("randstr"));
        assertTrue(rand >= 1 && rand <= 999999);
        // One RSA-2048 block, Base64-encoded.
        assertEquals(344, sign.replace("\n", "").length());
    }

    @Test
    public void sortedQueryOrdersKeysAndEncodesValues() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "x y*");
        params.put("a", "1:2");
        // Keys come out as a then b even though b was put first; with encoding on, ":" becomes
        // %3A, the space becomes + and "*" becomes %2A.
        assertEquals("a=1%3A2&b=x+y%2A", Md5.buildSortedQuery(params, true, false));
        // With the second flag false, the same values pass through unchanged, so the raw space,
        // ":" and "*" stay in the query.
        assertEquals("a=1:2&b=x y*", Md5.buildSortedQuery(params, false, false));
    }
}
