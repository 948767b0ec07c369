/*
 * Builds the piezometer handlers. Each method returns a lambda that hands the request to
 * GenericHandler with one fixed routing key, so the handlers keep no state and add nothing to the
 * message themselves. Handlers using send forward only the user and the request's path and query
 * parameters. Handlers using sendWithBody also decode the JSON body, object or array, and put it
 * under a fixed key. Every handler answers 403 without a user and passes on the worker's reply,
 * whose integer "error" becomes the HTTP status.
 */
package fr.belrabex.apigateway.piezometer.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.rabbitmq.api.constant.PiezometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class PiezometerHandler {

    private static PiezometerHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        // For example, a request with query ?x=1 sends {"x":"1","user":...}; parameter values stay
        // strings.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_ALL_READ());
    }

    public Handler<RoutingContext> getListSpecific(Vertx vertx) {
        // A query parameter named user never reaches the worker, because the authenticated user is
        // put after the parameters and replaces it.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_LIST_SPECIFIC_READ());
    }

    public Handler<RoutingContext> getAllMeasureModes(Vertx vertx) {
        // Reference reads such as measure modes carry only the user and the parameters, since no
        // body key is given.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_MODE_ALL_READ());
    }

    public Handler<RoutingContext> getAllWithGeoOutput(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_GEO_OUTPUT_ALL_READ());
    }

    public Handler<RoutingContext> getAllByIds(Vertx vertx) {
        // The body goes under "ids" as decoded, so a JSON array such as [1,2] is sent as an array,
        // not a string.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_BY_IDS_ALL_READ(), "ids");
    }

    public Handler<RoutingContext> getMaterielsByPiezometers(Vertx vertx) {
        // Shares the "ids" key with getAllByIds; only the routing key tells the two messages
        // apart.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MATERIEL_ALL_READ(), "ids");
    }

    public Handler<RoutingContext> getMapSituationResults(Vertx vertx) {
        // Reads through send carry no body, so anything sent with the request is ignored.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MAP_SITUATION_RESULT_READ());
    }

    public Handler<RoutingContext> getAllMapSituations(Vertx vertx) {
        // Lists map situations; their results are read separately through getMapSituationResults.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MAP_SITUATION_ALL_READ());
    }

    public Handler<RoutingContext> updateMapSituation(Vertx vertx) {
        // Update, create and launch all send the body under "mapSituation"; which action runs
        // depends only on the routing key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MAP_SITUATION_UPDATE(), "mapSituation");
    }

    public Handler<RoutingContext> createMapSituation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MAP_SITUATION_CREATE(), "mapSituation");
    }

    public Handler<RoutingContext> launchMapSituation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MAP_SITUATION_LAUNCH(), "mapSituation");
    }

    public Handler<RoutingContext> deleteMapSituation(Vertx vertx) {
        // Unlike the other map situation handlers, the target comes only from path or query
        // parameters.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MAP_SITUATION_DELETE());
    }

    public Handler<RoutingContext> getPiezometryDataTypes(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_DATA_TYPE_ALL_READ());
    }

    public Handler<RoutingContext> getChartMeasures(Vertx vertx) {
        // An empty body gives "filters": null, while a body that is not valid JSON makes
        // Json.decodeValue throw before any message goes out.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CHART_MEASURE_ALL_READ(), "filters");
    }

    public Handler<RoutingContext> getModels(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MODEL_ALL_READ());
    }

    public Handler<RoutingContext> setModels(Vertx vertx) {
        // The body under "models" is sent as one payload to the update routing key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MODEL_UPDATE(), "models");
    }

    public Handler<RoutingContext> getPiezometerCampaigns(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_ALL_READ());
    }

    public Handler<RoutingContext> getPiezometerCampaign(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_READ());
    }

    public Handler<RoutingContext> createPiezometerCampaign(Vertx vertx) {
        // Campaign creation is the only campaign handler in this class that reads a body.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_CREATE(), "campaign");
    }

    public Handler<RoutingContext> getCurrentPiezometerCampaigns(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_CURRENT_ALL_READ());
    }

    public Handler<RoutingContext> getCompletedPiezometerCampaigns(Vertx vertx) {
        // Current and completed campaigns use separate routing keys rather than a filter
        // parameter.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_COMPLETED_ALL_READ());
    }

    public Handler<RoutingContext> getCampaignProgress(Vertx vertx) {
        // Progress of one campaign, identified only by the forwarded parameters.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_PROGRESS_READ());
    }

    public Handler<RoutingContext> getAllCampaignProgress(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_PROGRESS_ALL_READ());
    }

    public Handler<RoutingContext> getAllNetworkLink(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_NETWORK_LINK_ALL_READ());
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        // Reads one piezometer; a repeated query key keeps a single value, because each put
        // replaces the previous one.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_READ());
    }

    public Handler<RoutingContext> getAllMeasure(Vertx vertx) {
        // getAllMeasure and the min, brute, type and sample reads each have a variant that sends a
        // "dates" body.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_ALL_READ());
    }

    public Handler<RoutingContext> getCalculatedMeasures(Vertx vertx) {
        // Calculated measures and stats have no dates-body variant here, so they take only
        // parameters.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_CALCULATED_ALL_READ());
    }

    public Handler<RoutingContext> getMeasuresStats(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_STATS_READ());
    }

    public Handler<RoutingContext> getAllMeasureWithDates(Vertx vertx) {
        // The dates come as a JSON body under "dates", and query parameters are still copied
        // beside it.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_WITH_DATES_ALL_READ(), "dates");
    }

    public Handler<RoutingContext> resetMeasures(Vertx vertx) {
        // A reset sends no body, so the worker acts on the forwarded parameters alone.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RESET());
    }

    public Handler<RoutingContext> getAllMinMeasure(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_MIN_ALL_READ());
    }

    public Handler<RoutingContext> getAllMinMeasureWithDates(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_MIN_WITH_DATES_ALL_READ(), "dates");
    }

    public Handler<RoutingContext> getAllBruteMeasure(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_BRUTE_ALL_READ());
    }

    public Handler<RoutingContext> getAllBruteMeasureWithDates(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_BRUTE_WITH_DATES_ALL_READ(), "dates");
    }

    public Handler<RoutingContext> getPiezometryMeasuresWithType(Vertx vertx) {
        // Reads by type without a body; its dates variant below adds a "dates" body.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_ALL_READ());
    }

    public Handler<RoutingContext> getPiezometryMeasuresWithTypeAndDates(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_WITH_DATES_ALL_READ(), "dates");
    }

    public Handler<RoutingContext> getAllStationsSPIMeasures(Vertx vertx) {
        // SPI and indicator reads all take a "filters" body; the Linked variants differ only by
        // routing key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SPI_ALL_READ(), "filters");
    }

    public Handler<RoutingContext> getLinkedStationsSPIMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SPI_LINKED_ALL_READ(), "filters");
    }

    public Handler<RoutingContext> getPiezosIndicators(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_INDICATOR_ALL_READ(), "filters");
    }

    public Handler<RoutingContext> getPiezoIndicatorThreshold(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_INDICATOR_THRESHOLD_ALL_READ(), "filters");
    }

    public Handler<RoutingContext> getLinkedStationsIndicatorThreshold(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_INDICATOR_THRESHOLD_LINKED_ALL_READ(), "filters");
    }

    public Handler<RoutingContext> getSampleMeasure(Vertx vertx) {
        // Sample reads follow the same pairing: parameters only, or a "dates" body.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_ALL_READ());
    }

    public Handler<RoutingContext> getSampleMeasuresWithDates(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_WITH_DATES_ALL_READ(), "dates");
    }

    public Handler<RoutingContext> updateContact(Vertx vertx) {
        // Contact, contributor and localisation writes each use their own body key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CONTACT_UPDATE(), "contact");
    }

    public Handler<RoutingContext> createContributorLinks(Vertx vertx) {
        // Create and update of contributor links share the "contributors" key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CONTRIBUTOR_CREATE(), "contributors");
    }

    public Handler<RoutingContext> updateContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CONTRIBUTOR_UPDATE(), "contributors");
    }

    public Handler<RoutingContext> updateLocalisation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_LOCALISATION_UPDATE(), "localisation");
    }

    public Handler<RoutingContext> getCampaignsById(Vertx vertx) {
        // The station is identified only by forwarded path or query parameters; nothing is read
        // from the body.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_BY_STATION_ALL_READ());
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        // Create, update and delete of a piezometer all put the body under "piezometer".
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CREATE(), "piezometer");
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_UPDATE(), "piezometer");
    }

    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        // Links travel under "links" in a single update message.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_LINKS_UPDATE(), "links");
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        // Unlike deleteMapSituation, this delete reads a body, so a DELETE with no body sends
        // "piezometer": null.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_DELETE(), "piezometer");
    }

    public Handler<RoutingContext> getPiezometerSampleSituation(Vertx vertx) {
        // The four situation reads send "filters" from the body, each on its own routing key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_SAMPLE_READ(), "filters");
    }

    public Handler<RoutingContext> getPiezometerRawSituation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_RAW_READ(), "filters");
    }

    public Handler<RoutingContext> getPiezometerTypeSituation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_TYPE_READ(), "filters");
    }

    public Handler<RoutingContext> getPiezometerDaysSituation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_DAYS_READ(), "filters");
    }

    public Handler<RoutingContext> getObservatoryFollow(Vertx vertx) {
        // The observatory follow-up read shares the "filters" body key with the situation reads.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_OBSERVATORY_FOLLOW_READ(), "filters");
    }

    public Handler<RoutingContext> getPiezometerThresholds(Vertx vertx) {
        // Thresholds are read through parameters only; updatePiezometerThresholds sends the new
        // values under "thresholds".
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_THRESHOLD_ALL_READ());
    }

    public Handler<RoutingContext> getPiezometerThreshold(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_THRESHOLD_READ());
    }

    public Handler<RoutingContext> updatePiezometerThresholds(Vertx vertx) {
        // The body under "thresholds" is sent whole, and an empty body sends null.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_THRESHOLD_UPDATE(), "thresholds");
    }

    public Handler<RoutingContext> getPiezometerChartOptions(Vertx vertx) {
        // Chart options are read through parameters and written from a "chartOptions" body.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_CHART_OPTION_READ());
    }

    public Handler<RoutingContext> updatePiezometerChartOptions(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CHART_OPTION_UPDATE(), "chartOptions");
    }

    public Handler<RoutingContext> updateTypeMeasures(Vertx vertx) {
        // Type, raw, plain and sample measures each have update and delete handlers sharing the
        // "measures" key, and raw measures also have a replace handler.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_UPDATE(), "measures");
    }

    public Handler<RoutingContext> deleteTypeMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_DELETE(), "measures");
    }

    public Handler<RoutingContext> updateRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_BRUTE_UPDATE(), "measures");
    }

    public Handler<RoutingContext> replaceRawMeasures(Vertx vertx) {
        // Replace sends the same message shape as update; the difference lies only in the routing
        // key.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_BRUTE_REPLACE(), "measures");
    }

    public Handler<RoutingContext> deleteRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_BRUTE_DELETE(), "measures");
    }

    public Handler<RoutingContext> getAllAccessibilities(Vertx vertx) {
        // Accessibilities are read through parameters and created or updated from an
        // "accessibilities" body.
        return r -> GenericHandler.send(vertx, r, PiezometryRouting.PIEZOMETER_ACCESSIBILITY_ALL_READ());
    }

    public Handler<RoutingContext> updateMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_UPDATE(), "measures");
    }

    public Handler<RoutingContext> deleteMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_DELETE(), "measures");
    }

    public Handler<RoutingContext> updateSampleMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_UPDATE(), "measures");
    }

    public Handler<RoutingContext> deleteSampleMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_DELETE(), "measures");
    }

    public Handler<RoutingContext> updateAccessibilities(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_ACCESSIBILITY_UPDATE(), "accessibilities");
    }

    public Handler<RoutingContext> createAccessibilities(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_ACCESSIBILITY_CREATE(), "accessibilities");
    }

    public static PiezometerHandler getInstance() {
        // Built on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new PiezometerHandler();
        }
        return instance;
    }
}
