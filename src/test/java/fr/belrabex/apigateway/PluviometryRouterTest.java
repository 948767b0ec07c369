/*
 * Checks the pluviometer routes' routing keys and messages, including numeric path ids that are
 * parsed before any RPC is sent.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PluviometryRouterTest extends GatewayTestBase {

    @Test
    void listsAndUpdatesPluviometers() throws Exception {
        call("GET", "/pluviometer/?limit=5&search=abc", null);
        // Both query parameters go into the message as strings, next to the token's user.
        assertEquals(new JsonObject().put("user", "tester").put("limit", "5").put("search", "abc"), sent("PLUVIOMETER.ALL.READ"));
        call("PUT", "/pluviometer/7/threshold", "{\"value\":3}");
        assertEquals(3, sent("PLUVIOMETER.THRESHOLD.UPDATE").getJsonObject("thresholds").getInteger("value"));
    }

    @Test
    void readsAndMailsEvents() throws Exception {
        call("GET", "/pluviometer/7/event/3", null);
        // Event ids arrive as numbers and the message carries no user field.
        assertEquals(new JsonObject().put("eventId", 3).put("stationId", 7), sent("PLUVIOMETRY.EVENT.READ"));
        // A non-numeric event id must fail with 500 before any RPC.
        assertEquals(500, call("GET", "/pluviometer/7/event/abc", null).statusCode());
        assertNothingSent();
        call("POST", "/pluviometer/7/event/3/mail", "[\"a@b.fr\"]");
        // The array body is sent unchanged under "email".
        assertEquals(new JsonArray().add("a@b.fr"), sent("PLUVIOMETRY.EVENT.SEND.BY.MAIL").getJsonArray("email"));
    }

    @Test
    void readsCampaignsOfPluviometers() throws Exception {
        call("GET", "/pluviometer/7/campaign", null);
        // 2 is the station type for pluviometers on the shared campaign key.
        assertEquals(2, sent("CAMPAIGN.BY.STATION.ALL.READ").getInteger("stationType"));
    }

    @Test
    void keyFiguresAndThresholdsReachTheirOwnKeys() throws Exception {
        call("GET", "/pluviometer/keyfigure", null);
        sent("PLUVIOMETER.KEY.FIGURE.ALL.READ");
        call("GET", "/pluviometer/threshold", null);
        sent("PLUVIOMETER.THRESHOLD.ALL.READ");
    }
}
