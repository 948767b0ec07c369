/*
 * Mounts a single read route, GET /pictures/:code, whose handler comes from the shared
 * PicturesHandler instance.
 */
package fr.belrabex.apigateway.pictures;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.pictures.handler.PicturesHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PicturesRouter extends IRouter {

    public PicturesRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // No other path under /pictures matches a route here.
        router.get("/:code").handler(PicturesHandler.getInstance().getAll(vertx));
    }

    @Override
    public String getRoute() {
        return "/pictures";
    }
}
