/*
 * Checks the export routes through GatewayTestBase. File answers must carry an attachment
 * content-disposition with the worker's fileName and use the worker's content as the body. Worker
 * errors must become HTTP statuses, and path values must be turned into message fields.
 */
package fr.belrabex.apigateway;

import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExportRouterTest extends GatewayTestBase {

    /**
     * The header must match exactly, including the quotes around the file name.
     */
    private static void assertFile(HttpResponse<String> response, String fileName, String content) {
        assertEquals(200, response.statusCode());
        assertEquals("attachment; filename=\"" + fileName + "\"", response.headers().firstValue("content-disposition").orElse(null));
        assertEquals(content, response.body());
    }

    @Test
    void servesDataExportsAsFiles() throws Exception {
        replyWith("{\"fileName\":\"a.csv\",\"content\":\"x;y\"}");
        assertFile(call("POST", "/export/data", "{}"), "a.csv", "x;y");
        replyWith("[]");
        // A reply of "[]", an array with no fileName or content, ends in 500.
        assertEquals(500, call("POST", "/export/data", "{}").statusCode());
    }

    @Test
    void sendsEditions() throws Exception {
        call("GET", "/export/edition/declaration/42", null);
        assertEquals(new JsonObject().put("id", 42), sent("EXPORT.DECLARATION.EDITION.RPC"));
        // A non-numeric id fails with 500 before anything is sent.
        assertEquals(500, call("GET", "/export/edition/declaration/abc", null).statusCode());
        assertNothingSent();
        // The expected file name edition-full.json comes from no replyWith call in this test, and
        // the expected body is the id object itself.
        assertFile(call("GET", "/export/edition/json/synthesis/42", null), "edition-full.json", "{\"id\":42}");
    }

    @Test
    void answersTheWorkersErrorStatus() throws Exception {
        replyWith("{\"error\":404}");
        HttpResponse<String> response = call("POST", "/export/zip/data", "{}");
        assertEquals(404, response.statusCode());
        // The error reply yields its status with an empty body.
        assertEquals("", response.body());
    }

    @Test
    void servesOasisFiles() throws Exception {
        replyWith("{\"fileName\":\"s.xml\",\"content\":\"<s/>\"}");
        assertFile(call("POST", "/export/edition/oasis", "{}"), "s.xml", "<s/>");
    }

    @Test
    void exportsReferentialSpreadsheetsWithTokenOnly() throws Exception {
        call("GET", "/export/referencial/zone", null);
        assertEquals(new JsonObject(), sent("ZONE.EXPORT"));
        // With a null fourth argument, the same export is refused with 403.
        assertEquals(403, call("GET", "/export/referencial/zone", null, null).statusCode());
    }

    @Test
    void exportsModelsAndAep() throws Exception {
        replyWith("{\"fileName\":\"m.xlsx\",\"content\":\"m\"}");
        assertFile(call("POST", "/export/model", "{\"id\":1}"), "m.xlsx", "m");
        assertEquals(new JsonObject().put("id", 1), sent("EXPORT.MODEL"));
        replyWith(null);
        call("GET", "/export/environmentModels/piezometry", null);
        // The last path segment travels as the stationType field.
        assertEquals("piezometry", sent("EXPORT.MODEL.BY.TYPE.ALL.READ").getString("stationType"));
    }
}
