/*
 * Base for route groups: a subclass gives a path prefix and registers its routes on a
 * SwaggerRouter, and getRouter builds a new Vert.x Router holding them on each call.
 */
package fr.belrabex.apigateway;

import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

/**
 * A group of routes under the prefix getRoute(), which MainVerticle mounts.
 */
public abstract class IRouter {

    protected Vertx vertx;

    public IRouter(Vertx vertx) {
        this.vertx = vertx;
    }

    protected abstract void implementRoutes(SwaggerRouter router);

    public abstract String getRoute();

    public Router getRouter() {
        Router router = Router.router(vertx);
        implementRoutes(new SwaggerRouter(router, getRoute()));
        return router;
    }
}
