package fr.belrabex.apigateway;

import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.HttpServerResponse;
import io.vertx.core.json.DecodeException;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ResponseUtil {

    public static HttpServerResponse getResponse(HttpServerResponse response) {
        return response.putHeader(HttpHeaders.CONTENT_TYPE, "application/json");
    }

    public static HttpServerResponse getResponse(HttpServerResponse response, int status) {
        return getResponse(response).setStatusCode(status);
    }

    /**
     * The integer "error" of a worker's reply, or null when the reply is not a JSON object
     * holding one.
     */
    public static Integer getError(String reply) {
        try {
            return new JsonObject(reply).getValue("error") instanceof Integer error ? error : null;
        } catch (DecodeException e) {
            return null;
        }
    }

    /**
     * A reply holding an integer "error" answers that status with an empty body; any other reply
     * is the body of a 200.
     */
    public static void getStatusResponse(HttpServerResponse response, String reply) {
        Integer error = getError(reply);
        if (error != null) {
            getResponse(response, error).end();
        } else {
            getResponse(response).end(reply);
        }
    }

    public static void getFileResponseWithData(RoutingContext r, File file, String data, String fileName) throws IOException {
        Files.writeString(file.toPath(), data);
        r.response()
                .putHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + fileName + "\"")
                .sendFile(file.getPath());
    }

    /**
     * The reply must be a JSON object with "fileName" and "content": the content is served as a
     * file under fileName. Any other reply answers 500.
     */
    public static void getFileResponseWithJson(RoutingContext r, String reply) {
        try {
            JsonObject json = new JsonObject(reply);
            String fileName = json.getString("fileName");
            getFileResponseWithData(r, File.createTempFile("export", "-" + fileName), json.getString("content"), fileName);
        } catch (Exception e) {
            getResponse(r.response(), 500).end();
        }
    }
}
