/*
 * Checks how the ad response parsers turn failures into AdException codes. A server error code in
 * the response becomes the exception's code with the server's message, a null response gives
 * 402123, and a response without ads gives 402121.
 */
package com.vivo.mobilead.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vivo.mobilead.net.AdException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdListParserTest {

    @Test
    public void aServerErrorCodeBecomesTheAdErrorWithTheServersMessage() throws Exception {
        // the response's field names are hidden (""): code and message are read from the same field
        try {
            new AdListParser(5, 43).parseResponse(new JSONObject().put("", 20001));
            fail();
        } catch (AdException e) {
            // CodeMessages has no text of its own for 20001 (hidden), so the server's message stands
            assertEquals(20001, e.getCode());
            assertEquals("20001", e.getMsg());
        }
    }

    @Test
    public void noResponseAndNoAdsAreErrorsOfTheirOwn() throws Exception {
        try {
            // A null response must be rejected with its own code before any field is read.
            new AdModelParser().parseResponse(null);
            fail();
        } catch (AdException e) {
            assertEquals(402123, e.getCode());
        }
        try {
            // 1 is not taken as an error code here, so parsing goes on and fails only on the
            // missing ad list, with 402121.
            new AdListParser(1, 1).parseResponse(new JSONObject().put("", 1));
            fail();
        } catch (AdException e) {
            assertEquals(402121, e.getCode());
        }
    }
}
