package fr.belrabex.apigateway;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Forwards a request to a worker: the message holds the user and every path and query parameter
 * under its own name, and the reply goes through getStatusResponse.
 */
public class GenericHandler {

    public static void send(Vertx vertx, RoutingContext r, String routingKey) {
        sendWithBody(vertx, r, routingKey, null);
    }

    /**
     * The request's JSON body, object or array, goes under name; null when there is none.
     */
    public static void sendWithBody(Vertx vertx, RoutingContext r, String routingKey, String name) {
        String user = Authorized.getUser(r.request().headers());
        if (user == null) {
            ResponseUtil.getResponse(r.response(), 403).end();
            return;
        }
        JsonObject object = new JsonObject();
        r.queryParams().forEach((key, value) -> object.put(key, value));
        r.pathParams().forEach((key, value) -> object.put(key, value));
        object.put("user", user);
        if (name != null) {
            Buffer body = r.body().buffer();
            object.put(name, body == null || body.length() == 0 ? null : Json.decodeValue(body));
        }
        RabbitmqUtil.sendRPC(routingKey, object.encode(),
                (key, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }
}
