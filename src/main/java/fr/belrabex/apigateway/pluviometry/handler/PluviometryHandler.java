/*
 * Builds the Vert.x request handlers for the pluviometer endpoints. Each method takes the Vertx
 * instance and returns a lambda that hands the routing context to GenericHandler along with one
 * PluviometryRouting key. Handlers that need only the request call GenericHandler.send. Handlers
 * that carry a payload call sendWithBody with an extra name such as "ids", "filters" or
 * "pluviometer". Nothing is kept between requests apart from the shared object returned by
 * getInstance, so the methods can be called in any order.
 */
package fr.belrabex.apigateway.pluviometry.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.rabbitmq.api.constant.PluviometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class PluviometryHandler {

    /**
     * Set by getInstance on first use; it is the only field, so the instance just serves as a
     * shared entry point for the handler factories.
     */
    private static PluviometryHandler instance;

    /**
     * The routing key is fetched inside the lambda, so PluviometryRouting is consulted on every
     * request rather than once when the handler is built.
     */
    public Handler<RoutingContext> getAllPluviometers ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_ALL_READ() );
    }

    public Handler<RoutingContext> getAllNetworkLink ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_NETWORK_LINK_ALL_READ() );
    }

    public Handler<RoutingContext> getAllContributorLinks ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_CONTRIBUTOR_ALL_READ() );
    }

    public Handler<RoutingContext> getAllWithGeoOutput ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_GEO_OUTPUT_ALL_READ() );
    }

    /**
     * Reads several pluviometers at once through sendWithBody under the name "ids", the same name
     * that getMaterielsByPluviometers and getLastMeasures pass with their own keys.
     */
    public Handler<RoutingContext> getAllByIds ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_BY_IDS_ALL_READ(), "ids" );
    }

    public Handler<RoutingContext> getMaterielsByPluviometers ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_MATERIEL_ALL_READ(), "ids" );
    }

    public Handler<RoutingContext> getAllPluviometersWithCampaignsAndEvents ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_CAMPAIGN_EVENT_ALL_READ() );
    }

    public Handler<RoutingContext> getPluviometryDataTypes ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_DATA_TYPE_ALL_READ() );
    }

    /**
     * Create and update pass the same body name "pluviometer" and differ only in the routing key
     * they send with.
     */
    public Handler<RoutingContext> createPluviometer ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_CREATE(), "pluviometer" );
    }

    public Handler<RoutingContext> updatePluviometer ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_UPDATE(), "pluviometer" );
    }

    public Handler<RoutingContext> updateLinks ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_LINKS_UPDATE(), "links" );
    }

    /**
     * Chart measures, the two situation reads and the observatory follow-up all pass the name
     * "filters" to sendWithBody, each under a different key.
     */
    public Handler<RoutingContext> getChartMeasures ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_CHART_MEASURE_ALL_READ(), "filters" );
    }

    /**
     * The single read and the delete both use plain send with no body name, so only the routing
     * key tells the two operations apart.
     */
    public Handler<RoutingContext> getPluviometer ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_READ() );
    }

    public Handler<RoutingContext> deletePluviometer ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_DELETE() );
    }

    public Handler<RoutingContext> getNormales ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_NORMALE_ALL_READ() );
    }

    /**
     * Like the other updates here, this uses sendWithBody with a name matching the resource, in
     * this case "normales".
     */
    public Handler<RoutingContext> updateNormales ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_NORMALE_UPDATE(), "normales" );
    }

    public Handler<RoutingContext> getKeyFigures ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_KEY_FIGURE_ALL_READ() );
    }

    public Handler<RoutingContext> getPluviometerThresholds ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_THRESHOLD_ALL_READ() );
    }

    /**
     * The singular threshold read sits next to the plural getPluviometerThresholds; both use send
     * and differ only in key.
     */
    public Handler<RoutingContext> getPluviometerThreshold ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_THRESHOLD_READ() );
    }

    public Handler<RoutingContext> updatePluviometerThresholds ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_THRESHOLD_UPDATE(), "thresholds" );
    }

    public Handler<RoutingContext> getLastMeasures ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_LAST_MEASURE_ALL_READ(), "ids" );
    }

    public Handler<RoutingContext> getMeasuresStats ( Vertx vertx ) {
        return r -> GenericHandler.send( vertx, r, PluviometryRouting.PLUVIOMETER_MEASURE_STATS_READ() );
    }

    public Handler<RoutingContext> updateContact ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_CONTACT_UPDATE(), "contact" );
    }

    public Handler<RoutingContext> getPluviometerTypeSituation ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_SITUATION_TYPE_READ(), "filters" );
    }

    public Handler<RoutingContext> getPluviometerDaysSituation ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_SITUATION_DAYS_READ(), "filters" );
    }

    public Handler<RoutingContext> getObservatoryFollow ( Vertx vertx ) {
        return r -> GenericHandler.sendWithBody( vertx, r, PluviometryRouting.PLUVIOMETER_OBSERVATORY_FOLLOW_READ(), "filters" );
    }

    /**
     * Creates the handler on the first call and hands back the stored instance on later calls.
     */
    public static PluviometryHandler getInstance() {
        if (instance == null) {
            instance = new PluviometryHandler();
        }
        return instance;
    }
}
