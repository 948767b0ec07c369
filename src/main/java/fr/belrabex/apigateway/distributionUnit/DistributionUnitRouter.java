/*
 * Binds the distribution unit HTTP endpoints to handlers from the shared DistributionUnitHandler
 * instance, building each handler with this router's Vertx.
 */
package fr.belrabex.apigateway.distributionUnit;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.distributionUnit.handler.DistributionUnitHandler;
import fr.belrabex.apigateway.distributionUnit.model.DistributionUnit;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class DistributionUnitRouter extends IRouter {

    public DistributionUnitRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // The literal paths /captureDownstreamDistribUnits and /sectors are registered ahead of
        // /:id. This matters where routes are matched in registration order, as Vert.x Web does,
        // because /:id would also match them.
        router.get("/captureDownstreamDistribUnits").handler(DistributionUnitHandler.getInstance().getAllCaptureDownstreamDistribUnits(vertx));
        router.get("/").handler(DistributionUnitHandler.getInstance().getAll(vertx));
        router.get("/sectors").handler(DistributionUnitHandler.getInstance().getSectors(vertx));
        router.get("/:id").response(DistributionUnit.class).handler(DistributionUnitHandler.getInstance().get(vertx));
        router.get("/associated/:id").handler(DistributionUnitHandler.getInstance().getAssociated(vertx));

        router.post("/").handler(DistributionUnitHandler.getInstance().create(vertx));

        router.put("/").handler(DistributionUnitHandler.getInstance().update(vertx));
        router.put("/links").handler(DistributionUnitHandler.getInstance().updateLinks(vertx));

        router.delete("/").handler(DistributionUnitHandler.getInstance().delete(vertx));
    }

    /**
     * Returns the base path that this router reports for itself; the relative paths in
     * implementRoutes are meant to sit beneath it.
     */
    @Override
    public String getRoute() {
        return "/distributionUnit";
    }
}
