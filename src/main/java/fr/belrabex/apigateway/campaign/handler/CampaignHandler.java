/*
 * Builds a route handler that asks a worker for a station's campaigns, with the station type fixed
 * when the handler is built rather than read from the request. Unauthenticated requests get 403,
 * and the reply is passed on through getStatusResponse.
 */
package fr.belrabex.apigateway.campaign.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CampaignHandler {

    private static CampaignHandler instance;

    /**
     * The campaigns of the station :id, of the station type that the router gives.
     */
    public Handler<RoutingContext> getByStation(Vertx vertx, Long stationType) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Unlike GenericHandler, only three keys are sent, so other path and query
                // parameters are dropped.
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", r.request().getParam("id"));
                // stationType is the value captured by the lambda and is the same for every
                // request.
                object.put("stationType", stationType);
                RabbitmqUtil.sendRPC(StationRouting.CAMPAIGN_BY_STATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static CampaignHandler getInstance() {
        if (instance == null) {
            instance = new CampaignHandler();
        }
        return instance;
    }
}
