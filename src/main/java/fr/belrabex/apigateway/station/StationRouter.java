/*
 * Declares the HTTP routes of the station area and binds each one to a handler from the
 * StationHandler, CampaignHandler or DataTypesHandler singletons. implementRoutes receives a
 * SwaggerRouter and registers every route on it, and getRoute returns the "/station" string for
 * this router. The routes cover station links, campaigns with their stations and parameters,
 * problem and solution lists, contributor and accessibility links, learning data, data types by
 * project, temporary exports and contact updates.
 */
package fr.belrabex.apigateway.station;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.station.handler.CampaignHandler;
import fr.belrabex.apigateway.station.handler.DataTypesHandler;
import fr.belrabex.apigateway.station.handler.StationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

import javafx.util.Pair;

public class StationRouter extends IRouter {

    /**
     * The Vertx instance goes to IRouter, and the vertx used below when building handlers is that
     * inherited field.
     */
    public StationRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Each handler is built once here, when the route is registered, not once per request.
        router.get("/types").handler(StationHandler.getInstance().getAllTypes(vertx));
        // The events route has four path segments and the plain link routes have three, so the two
        // patterns cannot match the same path.
        router.get("/link/events/:code/:stationType").handler(StationHandler.getInstance().getLinkedStationsEvents(vertx));
        // lightMode is declared as a Boolean query parameter on this GET only; the POST and DELETE
        // on the same path declare none.
        router.get("/link/:code/:stationType")
                .queryParameters(new Pair<>("lightMode", Boolean.class))
                .handler(StationHandler.getInstance().getStationLink(vertx));
        router.post("/link/:code/:stationType").handler(StationHandler.getInstance().addStationLink(vertx));
        router.delete("/link/:code/:stationType").handler(StationHandler.getInstance().deleteStationLink(vertx));
        router.put("/qualitometer/:id/contributor").handler(StationHandler.getInstance().setContributorLinks(vertx));
        router.get("/piezometer/contributor").handler(StationHandler.getInstance().getPiezometryContributorLinks(vertx));
        router.get("/esu").handler(StationHandler.getInstance().getStationEsu(vertx));
        router.get("/monitored").handler(StationHandler.getInstance().getMonitoredStations(vertx));

        // Campaign routes keep the campaign in :id. The nested station and parameter routes add
        // :idStation or :parameterCode, while those without it carry only the campaign id in the
        // path.
        router.get("/campaign/:id").handler(CampaignHandler.getInstance().getCampaign(vertx));
        router.put("/campaign/:id").handler(CampaignHandler.getInstance().updateCampaign(vertx));
        router.delete("/campaign/:id").handler(CampaignHandler.getInstance().deleteCampaign(vertx));
        router.get("/campaigns/station").handler(CampaignHandler.getInstance().getCampaignsStations(vertx));
        router.get("/campaign/:id/station").handler(CampaignHandler.getInstance().getCampaignStations(vertx));
        router.put("/campaign/:id/station").handler(CampaignHandler.getInstance().insertCampaignStations(vertx));
        router.delete("/campaign/:id/station").handler(CampaignHandler.getInstance().deleteCampaignStations(vertx));
        router.post("/campaign/:id/station/:idStation").handler(CampaignHandler.getInstance().createCampaignStation(vertx));
        router.put("/campaign/:id/station/:idStation").handler(CampaignHandler.getInstance().updateCampaignStation(vertx));
        router.delete("/campaign/:id/station/:idStation").handler(CampaignHandler.getInstance().deleteCampaignStation(vertx));

        router.get("/campaign/:id/parameter").handler(CampaignHandler.getInstance().getCampaignParameters(vertx));
        router.delete("/campaign/:id/parameter").handler(CampaignHandler.getInstance().deleteCampaignParameters(vertx));
        router.post("/campaign/:id/parameter/:parameterCode").handler(CampaignHandler.getInstance().createCampaignParameter(vertx));
        router.put("/campaign/:id/parameter/:parameterCode").handler(CampaignHandler.getInstance().updateCampaignParameter(vertx));
        router.delete("/campaign/:id/parameter/:parameterCode").handler(CampaignHandler.getInstance().deleteCampaignParameter(vertx));

        router.get("/problemSolution/problem").handler(StationHandler.getInstance().getProblems(vertx));
        router.get("/problemSolution/solution").handler(StationHandler.getInstance().getSolutions(vertx));
        router.get("/problemSolution/links").handler(StationHandler.getInstance().getProblemSolutionLinks(vertx));
        router.get("/contributorLink/:stationType").handler(StationHandler.getInstance().getAllContributorLinks(vertx));
        router.get("/accessibilityLink/:stationType").handler(StationHandler.getInstance().getAllAccessibilitiesLinks(vertx));
        // Learning data is read per station type and station id, but is created and updated
        // through a path without parameters.
        router.get("/iaeaulearning/:stationType/:stationId").handler(StationHandler.getInstance().getIAEauLearning(vertx));
        router.post("/iaeaulearning").handler(StationHandler.getInstance().addIAEauLearning(vertx));
        router.put("/iaeaulearning").handler(StationHandler.getInstance().updateIAEauLearning(vertx));
        // Data types are read for all projects or for one :project, and are replaced per :project.
        router.get("/datatypes").handler(DataTypesHandler.getInstance().getAll(vertx));
        router.get("/datatypes/:project").handler(DataTypesHandler.getInstance().getByProject(vertx));
        router.put("/datatypes/:project").handler(DataTypesHandler.getInstance().updateByProject(vertx));
        // The GET declares stationType as a String query parameter, while the POST that launches
        // an export declares none.
        router.get("/export/tmp").queryParameters(new Pair<>("stationType", String.class))
                .handler(StationHandler.getInstance().getAllExportTmp(vertx));
        router.post("/export/tmp")
                .handler(StationHandler.getInstance().launchExportTmp(vertx));

        // update station contact information
        router.put("/:stationType/:id/newContact")
                .handler(StationHandler.getInstance().updateStationNewContact(vertx));
    }

    @Override
    public String getRoute() {
        return "/station";
    }
}
