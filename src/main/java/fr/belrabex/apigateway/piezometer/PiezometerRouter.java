/*
 * Registers the piezometer HTTP API on a SwaggerRouter by mapping each method and path to a
 * closure built by the shared PiezometerHandler, PiezometerEventHandler or CampaignHandler
 * instances. Each factory is called once, while routes are registered, and gets the inherited
 * vertx field, so the closures already exist before any request comes in. Registration order
 * matters wherever a parameter segment could swallow a literal one, because Vert.x tries routes in
 * the order they were added. getRoute supplies the base path, and the route paths here are written
 * without it.
 */
package fr.belrabex.apigateway.piezometer;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.piezometer.handler.PiezometerEventHandler;
import fr.belrabex.apigateway.piezometer.handler.PiezometerHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

import javafx.util.Pair;

public class PiezometerRouter extends IRouter {

    /**
     * Passes the Vert.x instance to IRouter; implementRoutes uses it through the inherited vertx
     * field.
     */
    public PiezometerRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // The root list route declares four typed query parameters to the SwaggerRouter: limit as
        // Integer, search and position as String, and lightMode as Boolean.
        router.get("/")
                .queryParameters(new Pair<>("limit", Integer.class), new Pair<>("search", String.class), new Pair<>("position", String.class), new Pair<>("lightMode", Boolean.class))
                .handler(PiezometerHandler.getInstance().getAll(vertx));
        // The literal GET paths from here down to solution are all registered before the
        // one-segment "/:id" route. Keep new literal one-segment GET paths above "/:id" as well.
        router.get("/listSpecific").handler(PiezometerHandler.getInstance().getListSpecific(vertx));
        router.get("/measureModes").handler(PiezometerHandler.getInstance().getAllMeasureModes(vertx));
        router.get("/geoOutput").handler(PiezometerHandler.getInstance().getAllWithGeoOutput(vertx));
        router.post("/byIds").handler(PiezometerHandler.getInstance().getAllByIds(vertx));
        router.post("/materiels").handler(PiezometerHandler.getInstance().getMaterielsByPiezometers(vertx));
        // This route has two path parameters, mapId and creationDate; at three segments it cannot
        // collide with "/mapSituation" or "/:id".
        router.get("/mapSituationResults/:mapId/:creationDate").handler(PiezometerHandler.getInstance().getMapSituationResults(vertx));
        router.get("/mapSituation").handler(PiezometerHandler.getInstance().getAllMapSituations(vertx));
        router.put("/mapSituation").handler(PiezometerHandler.getInstance().updateMapSituation(vertx));
        // POST appears on "/mapSituation" and on "/mapSituation/:id" with different handlers; only
        // the extra id segment decides between creating and launching.
        router.post("/mapSituation").handler(PiezometerHandler.getInstance().createMapSituation(vertx));
        router.post("/mapSituation/:id").handler(PiezometerHandler.getInstance().launchMapSituation(vertx));
        router.delete("/mapSituation/:id").handler(PiezometerHandler.getInstance().deleteMapSituation(vertx));
        router.get("/allEvents").handler(PiezometerEventHandler.getInstance().getAllEvents(vertx));
        router.get("/dataCampaignsEvents").handler(PiezometerEventHandler.getInstance().getStationDataWithCampaignsAndEvents(vertx));
        router.get("/dataTypes").handler(PiezometerHandler.getInstance().getPiezometryDataTypes(vertx));
        router.post("/chartMeasures").handler(PiezometerHandler.getInstance().getChartMeasures(vertx));
        router.get("/:id/campaign").handler(CampaignHandler.getInstance().getByStation(vertx, 1L));
        router.get("/:id/models").handler(PiezometerHandler.getInstance().getModels(vertx));
        router.put("/:id/models").handler(PiezometerHandler.getInstance().setModels(vertx));
        // The literal "/campaign/progress" comes before "/campaign/:id" so that "progress" is not
        // taken as an id.
        router.get("/campaigns").handler(PiezometerHandler.getInstance().getPiezometerCampaigns(vertx));
        router.get("/campaign/progress").handler(PiezometerHandler.getInstance().getAllCampaignProgress(vertx));
        router.get("/campaign/:id").handler(PiezometerHandler.getInstance().getPiezometerCampaign(vertx));
        router.post("/campaigns").handler(PiezometerHandler.getInstance().createPiezometerCampaign(vertx));
        router.get("/currentCampaigns").handler(PiezometerHandler.getInstance().getCurrentPiezometerCampaigns(vertx));
        router.get("/completedCampaigns").handler(PiezometerHandler.getInstance().getCompletedPiezometerCampaigns(vertx));
        // This path is three segments long, so it is kept apart from "/campaign/:id" and
        // "/campaign/progress".
        router.get("/campaign/:id/progress").handler(PiezometerHandler.getInstance().getCampaignProgress(vertx));
        router.get("/networkLink").handler(PiezometerHandler.getInstance().getAllNetworkLink(vertx));
        router.get("/campaign/:id/event").handler(PiezometerEventHandler.getInstance().getEventsByCampaign(vertx));
        router.get("/eventsToClose").handler(PiezometerEventHandler.getInstance().getEventsToClose(vertx));
        router.get("/piezometerThreshold").handler(PiezometerHandler.getInstance().getPiezometerThresholds(vertx));
        router.get("/accessibilities/").handler(PiezometerHandler.getInstance().getAllAccessibilities(vertx));
        router.get("/diagnostic").handler(PiezometerEventHandler.getInstance().getAllDiagnostic(vertx));
        router.get("/solution").handler(PiezometerEventHandler.getInstance().getAllSolution(vertx));
        // Catch-all for one-segment GET paths: a literal one-segment GET path registered after it
        // would never be reached, so such paths stand above it.
        router.get("/:id").handler(PiezometerHandler.getInstance().get(vertx));
        // GET and POST share each measure path: GET maps to the plain reader and POST to the
        // WithDates variant. The same pairing repeats for min, brute, type/:dataType and sample.
        // The suffixes are literal segments after :id, so these paths do not overlap one another.
        router.get("/measure/:id").handler(PiezometerHandler.getInstance().getAllMeasure(vertx));
        router.get("/measure/:id/calculated").handler(PiezometerHandler.getInstance().getCalculatedMeasures(vertx));
        router.get("/measure/:id/stats").handler(PiezometerHandler.getInstance().getMeasuresStats(vertx));
        router.post("/measure/:id").handler(PiezometerHandler.getInstance().getAllMeasureWithDates(vertx));
        // Reset has its own "/reset" suffix, separate from DELETE "/measure/:id" further down,
        // which maps to deleteMeasures.
        router.delete("/measure/:id/reset").handler(PiezometerHandler.getInstance().resetMeasures(vertx));
        router.get("/measure/:id/min").handler(PiezometerHandler.getInstance().getAllMinMeasure(vertx));
        router.post("/measure/:id/min").handler(PiezometerHandler.getInstance().getAllMinMeasureWithDates(vertx));
        router.get("/measure/:id/brute").handler(PiezometerHandler.getInstance().getAllBruteMeasure(vertx));
        router.post("/measure/:id/brute").handler(PiezometerHandler.getInstance().getAllBruteMeasureWithDates(vertx));
        router.get("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().getPiezometryMeasuresWithType(vertx));
        router.post("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().getPiezometryMeasuresWithTypeAndDates(vertx));
        // The SPI and indicator lookups are POST routes on fully literal paths, so no parameter
        // segment can capture them.
        router.post("/spi/all").handler(PiezometerHandler.getInstance().getAllStationsSPIMeasures(vertx));
        router.post("/spi/linked").handler(PiezometerHandler.getInstance().getLinkedStationsSPIMeasures(vertx));
        router.post("/indicator").handler(PiezometerHandler.getInstance().getPiezosIndicators(vertx));
        router.post("/indicator/threshold/all").handler(PiezometerHandler.getInstance().getPiezoIndicatorThreshold(vertx));
        router.post("/indicator/threshold/linked").handler(PiezometerHandler.getInstance().getLinkedStationsIndicatorThreshold(vertx));

        router.get("/sample/:id").handler(PiezometerHandler.getInstance().getSampleMeasure(vertx));
        router.post("/sample/:id").handler(PiezometerHandler.getInstance().getSampleMeasuresWithDates(vertx));
        // Per-station writes hang off "/:id/<resource>". For contributor links, POST creates and
        // PUT updates on the same path.
        router.put("/:id/contact").handler(PiezometerHandler.getInstance().updateContact(vertx));
        router.post("/:id/contributor").handler(PiezometerHandler.getInstance().createContributorLinks(vertx));
        router.put("/:id/contributor").handler(PiezometerHandler.getInstance().updateContributorLinks(vertx));
        router.put("/:id/localisation").handler(PiezometerHandler.getInstance().updateLocalisation(vertx));
        router.get("/:id/event").handler(PiezometerEventHandler.getInstance().getEvents(vertx));
        // "/:id/event/actions" must stay above "/:id/event/:eventId", because "actions" would
        // otherwise match as an eventId. The lastReplacementActions path has four segments and
        // does not compete.
        router.get("/:id/event/actions").handler(PiezometerEventHandler.getInstance().getAllActions(vertx));
        router.get("/:id/event/lastReplacementActions/:date").handler(PiezometerEventHandler.getInstance().getEventLastReplacementActions(vertx));
        router.get("/:id/event/:eventId").handler(PiezometerEventHandler.getInstance().getEvent(vertx));
        // The first parameter here is named stationId rather than id, so it is exposed under that
        // name to the handler.
        router.post("/:stationId/event/:eventId/mail").handler(PiezometerEventHandler.getInstance().sendEvent(vertx));
        router.delete("/:id/event/:eventId").handler(PiezometerEventHandler.getInstance().deleteEvent(vertx));
        // These event-with-diagnostic routes carry no station segment: POST creates on the bare
        // path, and PUT takes only the eventId.
        router.post("/eventDiagnostic").handler(PiezometerEventHandler.getInstance().createEventWithDiagnostic(vertx));
        router.put("/eventDiagnostic/:eventId").handler(PiezometerEventHandler.getInstance().updateWithDiagnostic(vertx));
        // The first parameter is named piezoId; apart from that, the path is "/:id/event/:eventId"
        // with "/actions" added.
        router.get("/:piezoId/event/:eventId/actions").handler(PiezometerEventHandler.getInstance().getActions(vertx));
        router.get("/:id/campaign").handler(PiezometerHandler.getInstance().getCampaignsById(vertx));
        // Create, update and delete on the root path take no id segment; "/links" is a separate
        // literal PUT path.
        router.post("/").handler(PiezometerHandler.getInstance().create(vertx));
        router.put("/").handler(PiezometerHandler.getInstance().update(vertx));
        router.put("/links").handler(PiezometerHandler.getInstance().updateLinks(vertx));
        router.delete("/").handler(PiezometerHandler.getInstance().delete(vertx));
        // One factory serves both routes: it is called with true for POST on "/:id/event" and with
        // false for PUT on "/:id/event/:eventId".
        router.post("/:id/event").handler(PiezometerEventHandler.getInstance().addOrUpdateEvent(vertx, true));
        router.put("/:id/event/:eventId").handler(PiezometerEventHandler.getInstance().addOrUpdateEvent(vertx, false));
        router.post("/:id/event/:eventId/facebook").handler(PiezometerEventHandler.getInstance().facebookPublish(vertx));
        // The situation queries are all POST routes under literal paths, split by the last
        // segment: sample, raw, type and days, plus observatory.
        router.post("/situation/stations/sample").handler(PiezometerHandler.getInstance().getPiezometerSampleSituation(vertx));
        router.post("/situation/stations/raw").handler(PiezometerHandler.getInstance().getPiezometerRawSituation(vertx));
        router.post("/situation/stations/type").handler(PiezometerHandler.getInstance().getPiezometerTypeSituation(vertx));
        router.post("/situation/stations/days").handler(PiezometerHandler.getInstance().getPiezometerDaysSituation(vertx));
        router.post("/situation/observatory").handler(PiezometerHandler.getInstance().getObservatoryFollow(vertx));
        // "/piezometerThreshold/:id" has two segments, so it does not clash with the one-segment
        // GET "/piezometerThreshold" registered above.
        router.get("/piezometerThreshold/:id").handler(PiezometerHandler.getInstance().getPiezometerThreshold(vertx));
        router.put("/piezometerThreshold/:id").handler(PiezometerHandler.getInstance().updatePiezometerThresholds(vertx));
        router.get("/chartOptions/:id").handler(PiezometerHandler.getInstance().getPiezometerChartOptions(vertx));
        router.put("/chartOptions/:id").handler(PiezometerHandler.getInstance().updatePiezometerChartOptions(vertx));
        // Measure writes follow the read paths: PUT updates and DELETE removes, for
        // type/:dataType, brute and the plain "/measure/:id". "/replace" exists only as a PUT.
        router.put("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().updateTypeMeasures(vertx));
        router.delete("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().deleteTypeMeasures(vertx));
        router.put("/measure/:id/brute").handler(PiezometerHandler.getInstance().updateRawMeasures(vertx));
        router.put("/measure/:id/replace").handler(PiezometerHandler.getInstance().replaceRawMeasures(vertx));
        router.delete("/measure/:id/brute").handler(PiezometerHandler.getInstance().deleteRawMeasures(vertx));
        router.put("/measure/:id").handler(PiezometerHandler.getInstance().updateMeasures(vertx));
        router.delete("/measure/:id").handler(PiezometerHandler.getInstance().deleteMeasures(vertx));
        // Sample writes use PUT and DELETE on the same "/sample/:id" path that the GET and POST
        // reads use above.
        router.put("/sample/:id").handler(PiezometerHandler.getInstance().updateSampleMeasures(vertx));
        router.delete("/sample/:id").handler(PiezometerHandler.getInstance().deleteSampleMeasures(vertx));
        // The accessibility routes keep the trailing slash, like GET "/accessibilities/" above.
        router.put("/:id/accessibilities/").handler(PiezometerHandler.getInstance().updateAccessibilities(vertx));
        router.post("/:id/accessibilities/").handler(PiezometerHandler.getInstance().createAccessibilities(vertx));
        // These two-segment literal paths sit under "/diagnostic" and "/solution". The one-segment
        // GETs for those names and GET "/:id" do not match them, since a path parameter covers
        // only one segment.
        router.get("/diagnostic/linkMaterial").handler(PiezometerEventHandler.getInstance().getAllDiagnosticLinkMaterial(vertx));
        router.get("/diagnostic/linkEventType").handler(PiezometerEventHandler.getInstance().getAllDiagnosticLinkEventType(vertx));
        router.get("/solution/linkProblem").handler(PiezometerEventHandler.getInstance().getAllLinkProblemSolution(vertx));
        // Chart landmarks are fetched by POST and served by the event handler, not by
        // PiezometerHandler.
        router.post("/chartLandmarks").handler(PiezometerEventHandler.getInstance().getChartLandmarks(vertx));
    }

    /**
     * Returns the base path for this router; none of the route paths in implementRoutes carries
     * this prefix.
     */
    @Override
    public String getRoute() {
        return "/piezometer";
    }

}
