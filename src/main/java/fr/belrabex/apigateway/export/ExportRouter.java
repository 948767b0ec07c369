/*
 * Declares the HTTP endpoints for export features and binds each one to a request handler built by
 * ExportHandler, ModelFileHandler or AepFileHandler. The handler factories run once, while the
 * routes are registered, and the lambdas they return then serve every later request on that path
 * and method. GET routes carry their inputs in path segments, while POST routes pass the JSON
 * request body on to the handler.
 */
package fr.belrabex.apigateway.export;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.export.handler.ExportHandler;
import fr.belrabex.apigateway.files.handler.AepFileHandler;
import fr.belrabex.apigateway.files.handler.ModelFileHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class ExportRouter extends IRouter {
    public ExportRouter(Vertx vertx) {
        super(vertx);
    }

    /**
     * Each factory call receives the vertx field inherited from IRouter, so that call must already
     * hold its Vertx instance when routes are built.
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.post("/data").handler(ExportHandler.getInstance().exportData(vertx));
        router.post("/zip/data").handler(ExportHandler.getInstance().exportZIPData(vertx));
        router.get("/environmentModels").handler(ModelFileHandler.getInstance().getModelFiles(vertx));
        // The :stationType segment reaches the handler as a request parameter.
        router.get("/environmentModels/:stationType").handler(ModelFileHandler.getInstance().getModelFilesByType(vertx));
        router.post("/model").handler(ModelFileHandler.getInstance().getModelExport(vertx));
        router.post("/model/research").handler(ModelFileHandler.getInstance().getModelResearchExport(vertx));
        router.post("/aep").handler(AepFileHandler.getInstance().getAepExport(vertx));
        router.post("/edilabo/planning").handler(ExportHandler.getInstance().exportEdilaboPlanning(vertx));

        // The :id segment must be numeric, because the handler parses it with Integer.valueOf
        // before it sends anything.
        router.get("/edition/declaration/:id").handler(ExportHandler.getInstance().getDeclarationEdition(vertx));
        router.get("/edition/synthesis/:id").handler(ExportHandler.getInstance().getSynthesisEdition(vertx));

        router.get("/edition/json/declaration/:id").handler(ExportHandler.getInstance().exportEditionJson(vertx));

        router.get("/edition/json/synthesis/:id").handler(ExportHandler.getInstance().exportEditionFullJson(vertx));

        // Both segments are parsed, campaignCode as a Long and idInstallation as an Integer, and
        // the handler also adds the caller's user name to the payload.
        router.get("/edition/installation/:campaignCode/:idInstallation").handler(ExportHandler.getInstance().getInstallationEdition(vertx));

        // Both OASIS routes answer with a file download built from the fileName and content fields
        // of the reply.
        router.post("/edition/oasis/declarations").handler(ExportHandler.getInstance().exportDeclarationsOasis(vertx));
        router.post("/edition/oasis").handler(ExportHandler.getInstance().exportOasis(vertx));

        // Referential exports take no input, so their handlers send an empty JSON object as the
        // RPC payload.
        router.get("/referencial/culture").handler(ExportHandler.getInstance().exportCulturesExcel(vertx));
        router.get("/referencial/conduite").handler(ExportHandler.getInstance().exportModesConduitesExcel(vertx));
        router.get("/referencial/zone").handler(ExportHandler.getInstance().exportZonesExcel(vertx));
        router.get("/referencial/reglesRotation").handler(ExportHandler.getInstance().exportReglesRotationExcel(vertx));
        router.get("/referencial/indicateurs").handler(ExportHandler.getInstance().exportIndicateursExcel(vertx));

        router.get("/scenario/results/:id").handler(ExportHandler.getInstance().exportScenarioResultsExcel(vertx));
        router.post("/scenarios/comparison").handler(ExportHandler.getInstance().exportScenariosComparison(vertx));

        router.get("/agency/survey/:id").handler(ExportHandler.getInstance().getExportAgencySurvey(vertx));
        router.post("/exploitations/services").handler(ExportHandler.getInstance().getExportExploitationsServices(vertx));

        // RAI
        router.post("/edilabo/rai").handler(ExportHandler.getInstance().exportEdilaboRAI(vertx));
        // Installation export
        router.post("/installations/full").handler(ExportHandler.getInstance().exportInstallationsFull(vertx));
    }

    /**
     * Returns the fixed path string "/export" that identifies this router.
     */
    @Override
    public String getRoute() {
        return "/export";
    }
}
