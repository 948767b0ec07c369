/*
 * Builds the request handlers for campaigns, the stations linked to a campaign and campaign
 * parameters. Each handler forwards the routing context to GenericHandler with a StationRouting
 * key. Reads and single deletes use send with the key alone. Writes and bulk deletes use
 * sendWithBody with a name that is plural for several items and singular for one. The handlers
 * keep no state, and getInstance returns a lazily created shared object.
 */
package fr.belrabex.apigateway.station.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class CampaignHandler {

    private static CampaignHandler instance;

    /**
     * The key is looked up each time the lambda runs, not when the handler is built.
     */
    public Handler<RoutingContext> getCampaign(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_READ());
    }

    public Handler<RoutingContext> updateCampaign(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_UPDATE(), "campaign");
    }

    public Handler<RoutingContext> deleteCampaign(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_DELETE());
    }

    public Handler<RoutingContext> getCampaignsStations(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_STATION_ALL_READ());
    }

    public Handler<RoutingContext> getCampaignStations(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_STATION_BY_CAMPAIGN_ALL_READ());
    }

    public Handler<RoutingContext> insertCampaignStations(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_STATION_INSERT(), "stations");
    }

    /**
     * The bulk delete passes "stations", the same name as insertCampaignStations, whereas
     * deleteCampaignStation removes one station through plain send.
     */
    public Handler<RoutingContext> deleteCampaignStations(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_STATION_ALL_DELETE(), "stations");
    }

    public Handler<RoutingContext> createCampaignStation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_STATION_CREATE(), "station");
    }

    public Handler<RoutingContext> updateCampaignStation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_STATION_UPDATE(), "station");
    }

    public Handler<RoutingContext> deleteCampaignStation(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_STATION_DELETE());
    }

    public Handler<RoutingContext> getCampaignParameters(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_PARAMETER_ALL_READ());
    }

    /**
     * Parameters follow the same split: the bulk delete names its payload "parameters", create and
     * update use "parameter", and the single delete passes no name.
     */
    public Handler<RoutingContext> deleteCampaignParameters(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_PARAMETER_ALL_DELETE(), "parameters");
    }

    public Handler<RoutingContext> createCampaignParameter(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_PARAMETER_CREATE(), "parameter");
    }

    public Handler<RoutingContext> updateCampaignParameter(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.CAMPAIGN_PARAMETER_UPDATE(), "parameter");
    }

    public Handler<RoutingContext> deleteCampaignParameter(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.CAMPAIGN_PARAMETER_DELETE());
    }

    /**
     * Created on the first call; later calls get the stored instance.
     */
    public static CampaignHandler getInstance() {
        if (instance == null) {
            instance = new CampaignHandler();
        }
        return instance;
    }
}
