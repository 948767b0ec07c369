/*
 * Forwards quality selection requests to RabbitMQ RPC routes after checking the caller, and relays
 * each reply through ResponseUtil.getStatusResponse. Every handler answers an empty 403 when
 * Authorized.getUser returns null, and sends nothing in that case.
 */
package fr.belrabex.apigateway.selection.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import org.apache.commons.lang3.StringUtils;

public class SelectionHandler {

    private static SelectionHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The type parameter is optional. When present it is sent as a number, so "3"
                // becomes 3.0, and a non-numeric value makes Double.valueOf throw before any
                // message goes out.
                if(StringUtils.isNotEmpty(r.request().getParam("type"))) {
                    object.put("type", Double.valueOf(r.request().getParam("type")));
                }
                RabbitmqUtil.sendRPC(QualityRouting.SELECTION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getSelectionParameterAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The code parameter is put even when absent, which gives a JSON null.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(QualityRouting.SELECTION_PARAMETER_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateSelections(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The request body must be a JSON array; it is wrapped under input next to the
                // user.
                object.put("input", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(QualityRouting.SELECTION_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> calculateStepMoleculeSigni(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body object is sent as-is with user added, so a body field named user is
                // overwritten by the authenticated one.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(QualityRouting.CALCULATE_STEP_MOLECULE_SIGNI(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public static SelectionHandler getInstance() {
        // The first call creates the shared instance; later calls reuse it.
        if (instance == null) {
            instance = new SelectionHandler();
        }
        return instance;
    }
}
