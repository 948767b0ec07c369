/*
 * Registers the create, read, update and delete routes of the resource referential, each handled
 * by the shared ResourceHandler, and returns "/referencial" as this router's route.
 */
package fr.belrabex.apigateway.referencial;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.referencial.handler.ResourceHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class ReferencialRouter extends IRouter {

    public ReferencialRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/resource").handler(ResourceHandler.getInstance().getAll(vertx));
        router.get("/resource/:id").handler(ResourceHandler.getInstance().getResource(vertx));
        // POST and PUT on "/resource" land under one path entry in the OpenAPI document and are
        // kept apart by method, while ":id" becomes a required path parameter.
        router.post("/resource").handler(ResourceHandler.getInstance().createResource(vertx));
        router.put("/resource").handler(ResourceHandler.getInstance().updateResource(vertx));
        router.delete("/resource/:id").handler(ResourceHandler.getInstance().deleteResource(vertx));
    }

    @Override
    public String getRoute() {
        return "/referencial";
    }
}
