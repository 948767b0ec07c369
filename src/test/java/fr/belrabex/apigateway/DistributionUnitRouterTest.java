/*
 * Checks the distribution unit routes through GatewayTestBase: which request reaches which routing
 * key, what message is sent and what the caller gets back.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DistributionUnitRouterTest extends GatewayTestBase {

    @Test
    void forwardsOnlyWithToken() throws Exception {
        // The call with a null fourth argument is answered with 403, and assertNothingSent must
        // hold.
        assertEquals(403, call("GET", "/distributionUnit/3", null, null).statusCode());
        assertNothingSent();
        replyWith("{\"id\":3,\"name\":\"north\"}");
        HttpResponse<String> response = call("GET", "/distributionUnit/3", null);
        // The numeric path segment arrives as id 3, next to the user "tester".
        assertEquals(new JsonObject().put("user", "tester").put("id", 3), sent("DISTRIBUTION.UNIT.READ"));
        assertEquals("{\"id\":3,\"name\":\"north\"}", response.body());
    }

    @Test
    void sectorsReachTheirOwnKey() throws Exception {
        assertEquals(200, call("GET", "/distributionUnit/sectors", null).statusCode());
        assertEquals(new JsonObject(), sent("DISTRIBUTION.UNIT.SECTOR.READ"));
    }

    @Test
    void createStampsTheUser() throws Exception {
        call("POST", "/distributionUnit/", "{\"name\":\"n\",\"updateLogin\":\"mallory\"}");
        // The client's updateLogin value "mallory" is replaced by "tester".
        assertEquals(new JsonObject().put("name", "n").put("updateLogin", "tester"), sent("DISTRIBUTION.UNIT.CREATE"));
    }
}
