/*
 * Builds the handlers for data types, both globally and per project, forwarding each request to
 * GenericHandler with a StationRouting key; getInstance lazily creates the shared object.
 */
package fr.belrabex.apigateway.station.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class DataTypesHandler {

    private static DataTypesHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.DATATYPE_ALL_READ());
    }

    public Handler<RoutingContext> getByProject(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.DATATYPE_BY_PROJECT_READ());
    }

    /**
     * Only the update carries a payload, which it passes to sendWithBody under the name
     * "dataTypes".
     */
    public Handler<RoutingContext> updateByProject(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.DATATYPE_BY_PROJECT_UPDATE(), "dataTypes");
    }

    public static DataTypesHandler getInstance() {
        if (instance == null) {
            instance = new DataTypesHandler();
        }
        return instance;
    }
}
