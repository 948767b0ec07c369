/*
 * Gives the gateway one lazily created handler whose getAll closure reads the user from the
 * request headers, sends the "code" query parameter as a JSON object in an RPC call on the station
 * picture read routing, and writes the reply body back; a request with no user gets an empty 403.
 */
package fr.belrabex.apigateway.pictures.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PicturesHandler {

    private static PicturesHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                // The response ends only in the RPC callback, so the HTTP request stays open until
                // the reply arrives.
                RabbitmqUtil.sendRPC(StationRouting.STATION_PICTURE_READ(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getResponse(r.response()).end(body);
                });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public static PicturesHandler getInstance() {
        if(instance == null)
            instance = new PicturesHandler();
        return instance;
    }
}
