/*
 * Checks routers that map requests to RPCs, with the worker reply shaping the HTTP status and
 * body, and with the token required on some routes.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The country, resource, selection and picture routers.
 */
class RegisteredHandlersTest extends GatewayTestBase {

    @Test
    void countries() throws Exception {
        call("GET", "/country/FR", null);
        // The path code "FR" goes into the message as "code".
        assertEquals(new JsonObject().put("user", "tester").put("code", "FR"), sent("COUNTRY.READ"));
        // An error field of 409 in the reply must come back as HTTP 409.
        replyWith("{\"error\":409}");
        assertEquals(409, call("POST", "/country/", "{\"code\":\"FR\"}").statusCode());
        // A reply whose values merely contain the word error is passed through unchanged with
        // status 200.
        replyWith("{\"name\":\"error-prone\"}");
        HttpResponse<String> response = call("PUT", "/country/", "{\"code\":\"FR\"}");
        assertEquals(200, response.statusCode());
        assertEquals("{\"name\":\"error-prone\"}", response.body());
    }

    @Test
    void resources() throws Exception {
        call("POST", "/referencial/resource", "{\"name\":\"r\"}");
        assertEquals(new JsonObject().put("user", "tester").put("resource", new JsonObject().put("name", "r")), sent("RESOURCE.CREATE"));
        call("DELETE", "/referencial/resource/3", null);
        // The delete message holds only the id string, with no user.
        assertEquals(new JsonObject().put("id", "3"), sent("RESOURCE.DELETE"));
        // A missing bearer gives 403, not 401, and no RPC is sent.
        assertEquals(403, call("DELETE", "/referencial/resource/3", null, null).statusCode());
        assertNothingSent();
    }

    @Test
    void selections() throws Exception {
        call("GET", "/selection/?type=2", null);
        // The query value "2" arrives as the number 2.0, unlike the string query values of other
        // routes.
        assertEquals(new JsonObject().put("user", "tester").put("type", 2.0), sent("SELECTION.ALL.READ"));
        call("PUT", "/selection/", "[1,2]");
        // The array body goes under "input".
        assertEquals(new JsonArray().add(1).add(2), sent("SELECTION.UPDATE").getJsonArray("input"));
    }

    @Test
    void pictures() throws Exception {
        replyWith("[\"p.jpg\"]");
        // The worker's reply becomes the response body unchanged.
        assertEquals("[\"p.jpg\"]", call("GET", "/pictures/FR01", null).body());
        assertEquals(new JsonObject().put("code", "FR01"), sent("STATION.PICTURE.READ"));
    }
}
