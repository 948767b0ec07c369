/*
 * Reads the generated OpenAPI document with no token and checks that declared query parameters and
 * response schemas appear with their types.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SwaggerRouterTest extends GatewayTestBase {

    @Test
    void documentsDeclaredParametersAndResponses() throws Exception {
        // The document must be served to a call with no Authorization header.
        JsonObject paths = new JsonObject(call("GET", "/swagger.json", null, null).body()).getJsonObject("paths");
        String parameters = paths.getJsonObject("/piezometer/").getJsonObject("get").getJsonArray("parameters").encode();
        // Each declared query parameter must carry its schema type.
        assertTrue(parameters.contains("{\"name\":\"limit\",\"in\":\"query\",\"schema\":{\"type\":\"integer\"}}"));
        assertTrue(parameters.contains("{\"name\":\"lightMode\",\"in\":\"query\",\"schema\":{\"type\":\"boolean\"}}"));
        JsonObject properties = paths.getJsonObject("/distributionUnit/{id}").getJsonObject("get").getJsonObject("responses")
                .getJsonObject("200").getJsonObject("content").getJsonObject("application/json").getJsonObject("schema").getJsonObject("properties");
        // Exact equality: the response schema must list these two properties and no others.
        assertEquals(new JsonObject().put("id", new JsonObject().put("type", "integer")).put("updateLogin", new JsonObject().put("type", "string")), properties);
    }
}
