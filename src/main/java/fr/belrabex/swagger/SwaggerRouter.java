/*
 * get, post, put and delete each create a RouteBuilder. The builder collects path parameters from
 * ":name" segments, optional query parameters and an optional response model. handler() then
 * writes the operation into the static document and registers the Vert.x route. The prefix only
 * affects the document key; the route itself is added with the bare path.
 */
package fr.belrabex.swagger;

import io.vertx.core.Handler;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.Route;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.util.Pair;

/**
 * Registers routes on a Vert.x router and records each one as an operation of a single OpenAPI 3
 * document shared by every router.
 */
public class SwaggerRouter {

    /**
     * Captures the word after a colon, so "/resource/:id" yields "id".
     */
    private static final Pattern PATH_PARAMETER = Pattern.compile(":(\\w+)");

    /**
     * Static, so every SwaggerRouter instance adds its operations to this one object, which
     * getDocument returns directly.
     */
    private static final JsonObject document = new JsonObject()
            .put("openapi", "3.0.3")
            .put("info", new JsonObject().put("title", "api-gateway").put("version", "1.0.0"))
            .put("paths", new JsonObject());

    private final Router router;
    private final String prefix;

    public SwaggerRouter(Router router, String prefix) {
        this.router = router;
        this.prefix = prefix;
    }

    public static JsonObject getDocument() {
        return document;
    }

    public RouteBuilder get(String path) {
        return new RouteBuilder(HttpMethod.GET, path);
    }

    public RouteBuilder post(String path) {
        return new RouteBuilder(HttpMethod.POST, path);
    }

    public RouteBuilder put(String path) {
        return new RouteBuilder(HttpMethod.PUT, path);
    }

    public RouteBuilder delete(String path) {
        return new RouteBuilder(HttpMethod.DELETE, path);
    }

    /**
     * Maps Java types to OpenAPI scalar types; anything that is not numeric or boolean, including
     * String and nested objects, becomes "string".
     */
    private static JsonObject schema(Class<?> type) {
        String name = "string";
        if (type == Integer.class || type == Long.class || type == int.class || type == long.class) {
            name = "integer";
        } else if (type == Double.class || type == Float.class || type == double.class || type == float.class) {
            name = "number";
        } else if (type == Boolean.class || type == boolean.class) {
            name = "boolean";
        }
        return new JsonObject().put("type", name);
    }

    public class RouteBuilder {

        private final HttpMethod method;
        private final String path;
        private final JsonArray parameters = new JsonArray();
        private final JsonObject response = new JsonObject().put("description", "OK");

        private RouteBuilder(HttpMethod method, String path) {
            this.method = method;
            this.path = path;
            // Each path parameter is documented as a required string, whatever its real type.
            Matcher matcher = PATH_PARAMETER.matcher(path);
            while (matcher.find()) {
                parameters.add(new JsonObject().put("name", matcher.group(1)).put("in", "path")
                        .put("required", true).put("schema", schema(String.class)));
            }
        }

        @SafeVarargs
        public final RouteBuilder queryParameters(Pair<String, Class<?>>... queryParameters) {
            for (Pair<String, Class<?>> parameter : queryParameters) {
                parameters.add(new JsonObject().put("name", parameter.getKey()).put("in", "query")
                        .put("schema", schema(parameter.getValue())));
            }
            return this;
        }

        public RouteBuilder response(Class<?> model) {
            JsonObject properties = new JsonObject();
            // Lists only the model's own declared fields, each passed through schema, so a List
            // field would be documented as "string".
            for (Field field : model.getDeclaredFields()) {
                properties.put(field.getName(), schema(field.getType()));
            }
            JsonObject schema = new JsonObject().put("type", "object").put("properties", properties);
            response.put("content", new JsonObject().put("application/json", new JsonObject().put("schema", schema)));
            return this;
        }

        public Route handler(Handler<RoutingContext> handler) {
            // With prefix "/referencial" and path "/resource/:id", the key becomes
            // "/referencial/resource/{id}".
            String openApiPath = PATH_PARAMETER.matcher(prefix + path).replaceAll("{$1}");
            JsonObject operation = new JsonObject().put("parameters", parameters)
                    .put("responses", new JsonObject().put("200", response));
            JsonObject paths = document.getJsonObject("paths");
            // Other methods already stored under the same path are kept; registering the same
            // method and path twice replaces the earlier operation.
            paths.put(openApiPath, paths.getJsonObject(openApiPath, new JsonObject()).put(method.name().toLowerCase(), operation));
            // The route uses the bare path, not the prefixed one written into the document.
            return router.route(method, path).handler(handler);
        }
    }
}
