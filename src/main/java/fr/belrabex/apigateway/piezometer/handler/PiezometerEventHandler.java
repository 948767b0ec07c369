/*
 * Builds the piezometer event handlers, each a one-line call to GenericHandler with a fixed
 * routing key. Plain reads use send, so the worker gets the user plus every path and query
 * parameter. Writes and filtered reads use sendWithBody, which also adds the decoded JSON body
 * under a key chosen per handler. Changing that key changes the message the worker receives.
 */
package fr.belrabex.apigateway.piezometer.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.rabbitmq.api.constant.PiezometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class PiezometerEventHandler {

    private static PiezometerEventHandler instance;

    public Handler<RoutingContext> getAllEvents(Vertx vertx) {
        // A request with no authenticated user gets 403 before any message is sent.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_ALL_READ());
    }

    public Handler<RoutingContext> getStationDataWithCampaignsAndEvents(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_DATA_CAMPAIGN_EVENT_ALL_READ());
    }

    public Handler<RoutingContext> getEventsByCampaign(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_BY_CAMPAIGN_ALL_READ());
    }

    public Handler<RoutingContext> getEventsToClose(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_TO_CLOSE_ALL_READ());
    }

    public Handler<RoutingContext> getEvents(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_BY_STATION_ALL_READ());
    }

    public Handler<RoutingContext> getAllActions(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_ACTION_ALL_READ());
    }

    public Handler<RoutingContext> getEventLastReplacementActions(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_LAST_REPLACEMENT_ACTION_READ());
    }

    public Handler<RoutingContext> getEvent(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_READ());
    }

    public Handler<RoutingContext> sendEvent(Vertx vertx) {
        // The body goes under "email". For example, POST {"a":1} with path parameter id 4 sends
        // {"id":"4","user":...,"email":{"a":1}}.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_SEND_BY_MAIL(), "email");
    }

    public Handler<RoutingContext> deleteEvent(Vertx vertx) {
        // Deletion reads no body, so the target comes only from path or query parameters.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_DELETE());
    }

    public Handler<RoutingContext> createEventWithDiagnostic(Vertx vertx) {
        // An empty body sends "event": null rather than leaving the key out.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_DIAGNOSTIC_CREATE(), "event");
    }

    public Handler<RoutingContext> updateWithDiagnostic(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_DIAGNOSTIC_UPDATE(), "event");
    }

    public Handler<RoutingContext> getActions(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_ACTION_BY_EVENT_ALL_READ());
    }

    public Handler<RoutingContext> addOrUpdateEvent(Vertx vertx, boolean create) {
        // create is fixed when the handler is built, so this one method gives separate create and
        // update handlers that share the "event" key.
        return r -> GenericHandler.sendWithBody(vertx, r, create ? PiezometryRouting.PIEZOMETER_EVENT_CREATE() : PiezometryRouting.PIEZOMETER_EVENT_UPDATE(), "event");
    }

    public Handler<RoutingContext> facebookPublish(Vertx vertx) {
        // Same message shape as create and update; only the routing key differs.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_EVENT_FACEBOOK_PUBLISH(), "event");
    }

    public Handler<RoutingContext> getAllDiagnostic(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_DIAGNOSTIC_ALL_READ());
    }

    public Handler<RoutingContext> getAllDiagnosticLinkMaterial(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_DIAGNOSTIC_LINK_MATERIAL_ALL_READ());
    }

    public Handler<RoutingContext> getAllDiagnosticLinkEventType(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_DIAGNOSTIC_LINK_EVENT_TYPE_ALL_READ());
    }

    public Handler<RoutingContext> getAllSolution(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_SOLUTION_ALL_READ());
    }

    public Handler<RoutingContext> getAllLinkProblemSolution(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_SOLUTION_LINK_PROBLEM_ALL_READ());
    }

    public Handler<RoutingContext> getChartLandmarks(Vertx vertx) {
        // The filters come from the body, and query parameters are still copied beside them.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CHART_LANDMARK_ALL_READ(), "filters");
    }

    /**
     * Created on the first call and reused on later calls.
     */
    public static PiezometerEventHandler getInstance() {
        if (instance == null) {
            instance = new PiezometerEventHandler();
        }
        return instance;
    }
}
