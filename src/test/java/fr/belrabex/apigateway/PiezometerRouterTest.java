/*
 * Checks how piezometer routes turn an HTTP request into an RPC: which routing key is used and how
 * path segments, query parameters, body and the token's user are put into the message.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PiezometerRouterTest extends GatewayTestBase {

    @Test
    void listsStationsAsTheTokensUser() throws Exception {
        replyWith("[{\"id\":1}]");
        // The user query parameter is ignored; the message's user comes from the token, and query
        // values stay strings.
        assertEquals("[{\"id\":1}]", call("GET", "/piezometer/?limit=10&lightMode=true&user=mallory", null).body());
        assertEquals(new JsonObject().put("user", "tester").put("limit", "10").put("lightMode", "true"), sent("PIEZOMETER.ALL.READ"));
    }

    @Test
    void readsAndDeletesMeasures() throws Exception {
        JsonObject dates = new JsonObject().put("startDate", 1).put("endDate", 2);
        call("POST", "/piezometer/measure/7", dates.encode());
        // The path id stays the string "7" and the request body is nested under "dates".
        assertEquals(new JsonObject().put("user", "tester").put("id", "7").put("dates", dates), sent("PIEZOMETER.MEASURE.WITH.DATES.ALL.READ"));
        call("DELETE", "/piezometer/measure/7", null);
        // A DELETE with no body still sends a measures field, set to null.
        assertEquals(new JsonObject().put("user", "tester").put("id", "7").putNull("measures"), sent("PIEZOMETER.MEASURE.DELETE"));
    }

    @Test
    void createsAndUpdatesEvents() throws Exception {
        call("POST", "/piezometer/7/event", "{\"comment\":\"a\"}");
        assertEquals("7", sent("PIEZOMETER.EVENT.CREATE").getString("id"));
        call("PUT", "/piezometer/7/event/3", "{\"comment\":\"b\"}");
        assertEquals("b", sent("PIEZOMETER.EVENT.UPDATE").getJsonObject("event").getString("comment"));
    }

    @Test
    void readsCampaignsOfPiezometers() throws Exception {
        call("GET", "/piezometer/7/campaign", null);
        // stationType 1 marks a piezometer here, where the pluviometer test expects 2 on the same
        // key.
        assertEquals(new JsonObject().put("user", "tester").put("id", "7").put("stationType", 1), sent("CAMPAIGN.BY.STATION.ALL.READ"));
    }

    @Test
    void literalPathsReachTheirOwnKeys() throws Exception {
        // A literal segment such as piezometerThreshold must not be read as an id; the array body
        // goes under "thresholds".
        call("PUT", "/piezometer/piezometerThreshold/7", "[{\"value\":3}]");
        assertEquals(new JsonArray("[{\"value\":3}]"), sent("PIEZOMETER.THRESHOLD.UPDATE").getJsonArray("thresholds"));
        call("GET", "/piezometer/diagnostic", null);
        // Only the routing key is checked.
        sent("PIEZOMETER.DIAGNOSTIC.ALL.READ");
        call("GET", "/piezometer/campaign/progress", null);
        sent("PIEZOMETER.CAMPAIGN.PROGRESS.ALL.READ");
    }
}
