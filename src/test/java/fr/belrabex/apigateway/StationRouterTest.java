/*
 * Checks station routes: path parts mapped to named fields, bodies nested under one key, and a
 * route that refuses calls made without a token.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StationRouterTest extends GatewayTestBase {

    @Test
    void readsLinksAndUpdatesContacts() throws Exception {
        // Shared by the first two checks; the second adds lightMode to a copy, so this object is
        // left unchanged.
        JsonObject station = new JsonObject().put("user", "tester").put("code", "FR01").put("stationType", "piezometry");
        call("GET", "/station/link/events/FR01/piezometry", null);
        assertEquals(station, sent("STATION.LINK.EVENT.ALL.READ"));
        call("GET", "/station/link/FR01/piezometry?lightMode=true", null);
        assertEquals(station.copy().put("lightMode", "true"), sent("STATION.LINK.READ"));
        call("PUT", "/station/piezometry/7/newContact", "{\"name\":\"c\"}");
        assertEquals("c", sent("STATION.CONTACT.UPDATE").getJsonObject("contact").getString("name"));
    }

    @Test
    void createsCampaignStationsWithTokenOnly() throws Exception {
        call("POST", "/station/campaign/4/station/9", "{\"visited\":true}");
        // Both path ids stay strings and the body is nested under "station".
        JsonObject expected = new JsonObject().put("user", "tester").put("id", "4").put("idStation", "9")
                .put("station", new JsonObject().put("visited", true));
        assertEquals(expected, sent("CAMPAIGN.STATION.CREATE"));
        // Without a bearer the route answers 403 and no RPC is sent.
        assertEquals(403, call("GET", "/station/campaign/4", null, null).statusCode());
        assertNothingSent();
    }

    @Test
    void updatesDataTypesOfAProject() throws Exception {
        // The project code comes from the path and the array body goes under "dataTypes".
        call("PUT", "/station/datatypes/SIES", "[1]");
        JsonObject message = sent("DATATYPE.BY.PROJECT.UPDATE");
        assertEquals("SIES", message.getString("project"));
        assertEquals(new JsonArray().add(1), message.getJsonArray("dataTypes"));
    }
}
