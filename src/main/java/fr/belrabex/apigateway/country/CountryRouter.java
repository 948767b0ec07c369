/*
 * Registers the country create, read, update and delete routes under /country, each handled by the
 * shared CountryHandler instance.
 */
package fr.belrabex.apigateway.country;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.country.handler.CountryHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CountryRouter extends IRouter {

    public CountryRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/").handler(CountryHandler.getInstance().getAll(vertx));
        // Registered before /:code, so GET /country/count reaches getCount and not get with code
        // "count"; routes are tried in registration order.
        router.get("/count").handler(CountryHandler.getInstance().getCount(vertx));
        router.get("/:code").handler(CountryHandler.getInstance().get(vertx));
        // Create and update both sit on the root path; only delete and the single read take :code.
        router.post("/").handler(CountryHandler.getInstance().createCountry(vertx));
        router.put("/").handler(CountryHandler.getInstance().updateCountry(vertx));
        router.delete("/:code").handler(CountryHandler.getInstance().deleteCountry(vertx));
    }

    @Override
    public String getRoute() {
        return "/country";
    }
}
