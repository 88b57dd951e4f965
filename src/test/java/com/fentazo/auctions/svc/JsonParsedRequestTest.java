/*
 * Feeds raw error bodies to JsonParsedRequest.parseNetworkError, with no network involved, and
 * checks which Volley error each one becomes. It also checks how JsonParser writes a card update.
 */
package com.fentazo.auctions.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.fentazo.auctions.svc.err.UserAuthError;
import com.fentazo.auctions.svc.node.EditCreditCardRequest;
import com.fentazo.auctions.util.ApiVolleyError;
import com.fentazo.auctions.util.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParsedRequestTest {
    private static VolleyError parseError(String body) {
        JsonParsedRequest<Object> request = new JsonParsedRequest<>("http://127.0.0.1/", Object.class,
                null, null, null, JsonParser.getInstance());
        return request.parseNetworkError(new ServerError(new NetworkResponse(body.getBytes())));
    }

    @Test
    public void serverErrorBodyBecomesApiVolleyError() {
        VolleyError error = parseError("{\"error\":{\"code\":\"not_found\",\"message\":\"No lot\"}}");
        assertEquals("No lot", ((ApiVolleyError) error).getServerResponse().getError().message);
    }

    @Test
    public void invalidGrantBecomesUserAuthError() {
        // Here error is a plain string, not an object, and invalid_grant is expected to surface as
        // a UserAuthError cause.
        assertTrue(parseError("{\"error\":\"invalid_grant\"}").getCause() instanceof UserAuthError);
    }

    @Test
    public void garbageBecomesParseError() {
        // A body that is not JSON at all is expected to give a ParseError.
        assertTrue(parseError("<html>oops") instanceof ParseError);
    }

    @Test
    public void cardUpdateKeepsOnlyFilledFieldsRenamed() {
        EditCreditCardRequest card = new EditCreditCardRequest();
        card.address_zip = "10115";
        card.address_city = "";
        card.expiration_month = 4;
        card.expiration_year = 2030;
        // Expected: the empty city is left out, address_zip is written as address_postal_code, and
        // the month and year stay numbers.
        assertEquals("{\"address_postal_code\":\"10115\",\"expiration_month\":4,\"expiration_year\":2030}",
                JsonParser.getInstance().toJson(card));
    }
}
