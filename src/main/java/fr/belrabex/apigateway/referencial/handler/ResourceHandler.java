/*
 * Turns HTTP requests on resources into RabbitMQ RPC calls and writes each reply body straight
 * into the HTTP response. The read and delete handlers check the caller through Authorized.getUser
 * and answer 403 when it yields null. Create and update hand the whole request to
 * GenericHandler.sendWithBody under the "resource" key.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class ResourceHandler {

    private static ResourceHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            // A null user means no accepted identity, so no message is sent and the client gets an
            // empty 403.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The reply body is written back unchanged, so its content and shape come from the
                // backend.
                RabbitmqUtil.sendRPC(ReferencialRouting.RESOURCE_ALL_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getResource(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Unlike getAll, the payload carries only the id path parameter and not the user.
                object.put("id", r.request().getParam("id"));
                RabbitmqUtil.sendRPC(ReferencialRouting.RESOURCE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createResource(Vertx vertx) {
        // This handler only picks the create routing key and the "resource" field name; reading
        // the body and replying are done in GenericHandler.
        return r -> GenericHandler.sendWithBody(vertx, r, ReferencialRouting.RESOURCE_CREATE(), "resource");
    }

    public Handler<RoutingContext> updateResource(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, ReferencialRouting.RESOURCE_UPDATE(), "resource");
    }

    public Handler<RoutingContext> deleteResource(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Uses the same payload shape as getResource, sent on the delete routing key.
                object.put("id", r.request().getParam("id"));
                RabbitmqUtil.sendRPC(ReferencialRouting.RESOURCE_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public static ResourceHandler getInstance() {
        // The first call builds the single instance; later calls return it.
        if (instance == null) {
            instance = new ResourceHandler();
        }
        return instance;
    }
}
