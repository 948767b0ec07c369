/*
 * Builds request handlers for station data: types, links, contributors, problems and solutions,
 * learning records, temporary exports and contacts. Each is a lambda that forwards the routing
 * context to GenericHandler with a StationRouting key. Plain reads and deletes call send, and
 * handlers that submit data call sendWithBody with a name for the payload. The class holds no
 * per-request state, and getInstance hands out one lazily created object.
 */
package fr.belrabex.apigateway.station.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class StationHandler {

    private static StationHandler instance;

    public Handler<RoutingContext> getAllTypes(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_TYPE_ALL_READ());
    }

    public Handler<RoutingContext> getLinkedStationsEvents(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_LINK_EVENT_ALL_READ());
    }

    /**
     * Covers read, create and delete of station links; only the create passes a body name,
     * "links".
     */
    public Handler<RoutingContext> getStationLink(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_LINK_READ());
    }

    public Handler<RoutingContext> addStationLink(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.STATION_LINK_CREATE(), "links");
    }

    public Handler<RoutingContext> deleteStationLink(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_LINK_DELETE());
    }

    /**
     * Writes go to the qualitometer contributor key, while getPiezometryContributorLinks reads the
     * piezometer key and getAllContributorLinks reads a general one.
     */
    public Handler<RoutingContext> setContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.STATION_QUALITOMETER_CONTRIBUTOR_UPDATE(), "contributors");
    }

    public Handler<RoutingContext> getPiezometryContributorLinks(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_PIEZOMETER_CONTRIBUTOR_ALL_READ());
    }

    public Handler<RoutingContext> getStationEsu(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_ESU_ALL_READ());
    }

    public Handler<RoutingContext> getMonitoredStations(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_MONITORED_ALL_READ());
    }

    /**
     * Problems, solutions and the links between them are read through three separate keys.
     */
    public Handler<RoutingContext> getProblems(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_PROBLEM_ALL_READ());
    }

    public Handler<RoutingContext> getSolutions(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_SOLUTION_ALL_READ());
    }

    public Handler<RoutingContext> getProblemSolutionLinks(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_PROBLEM_SOLUTION_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getAllContributorLinks(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_CONTRIBUTOR_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getAllAccessibilitiesLinks(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_ACCESSIBILITY_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getIAEauLearning(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_IAEAU_LEARNING_READ());
    }

    /**
     * Create and update of learning records share the body name "learning" and differ only in key.
     */
    public Handler<RoutingContext> addIAEauLearning(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.STATION_IAEAU_LEARNING_CREATE(), "learning");
    }

    public Handler<RoutingContext> updateIAEauLearning(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.STATION_IAEAU_LEARNING_UPDATE(), "learning");
    }

    public Handler<RoutingContext> getAllExportTmp(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, StationRouting.STATION_EXPORT_TMP_ALL_READ());
    }

    /**
     * Launching passes the name "export", while getAllExportTmp reads with plain send under its
     * own key.
     */
    public Handler<RoutingContext> launchExportTmp(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.STATION_EXPORT_TMP_LAUNCH(), "export");
    }

    /**
     * Contact updates use the name "contact", as the pluviometer contact update does.
     */
    public Handler<RoutingContext> updateStationNewContact(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, StationRouting.STATION_CONTACT_UPDATE(), "contact");
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static StationHandler getInstance() {
        if (instance == null) {
            instance = new StationHandler();
        }
        return instance;
    }
}
