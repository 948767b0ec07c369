/*
 * Starts the gateway. It sets up the RabbitMQ helper, puts a body handler on every request, mounts
 * each route group under its prefix, serves the Swagger document and listens on the port named by
 * HTTP_PORT. The start promise completes only when listen succeeds, and main exits with status 1
 * if deployment fails.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.country.CountryRouter;
import fr.belrabex.apigateway.distributionUnit.DistributionUnitRouter;
import fr.belrabex.apigateway.export.ExportRouter;
import fr.belrabex.apigateway.pictures.PicturesRouter;
import fr.belrabex.apigateway.piezometer.PiezometerRouter;
import fr.belrabex.apigateway.pluviometry.PluviometryRouter;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.referencial.ReferencialRouter;
import fr.belrabex.apigateway.security.LoginRouter;
import fr.belrabex.apigateway.selection.SelectionRouter;
import fr.belrabex.apigateway.station.StationRouter;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.handler.BodyHandler;

import java.util.List;

public class MainVerticle extends AbstractVerticle {

    @Override
    public void start(Promise<Void> startPromise) throws Exception {
        // Runs before the server listens, so the RabbitMQ helper is set up before any request
        // reaches a handler.
        RabbitmqUtil.init();
        Router router = Router.router(vertx);
        // Registered on every path ahead of the sub-routers, so r.body() is filled when
        // GenericHandler reads it; false turns off file-upload handling.
        router.route().handler(BodyHandler.create(false));
        List<IRouter> routers = List.of(
                new DistributionUnitRouter(vertx),
                new ExportRouter(vertx),
                new StationRouter(vertx),
                new PiezometerRouter(vertx),
                new PluviometryRouter(vertx),
                new CountryRouter(vertx),
                new ReferencialRouter(vertx),
                new SelectionRouter(vertx),
                new PicturesRouter(vertx),
                new LoginRouter(vertx));
        for (IRouter iRouter : routers) {
            // A group with prefix /country receives /country/... requests, and the prefix is
            // stripped before its own routes match.
            router.route(iRouter.getRoute() + "/*").subRouter(iRouter.getRouter());
        }
        router.get("/swagger.json").handler(r -> ResponseUtil.getResponse(r.response()).end(SwaggerRouter.getDocument().encode()));
        // HTTP_PORT must parse as an integer; otherwise parseInt throws inside start and the
        // deployment fails.
        vertx.createHttpServer()
                .requestHandler(router)
                .listen(Integer.parseInt(ConfUtil.getEnv("HTTP_PORT")))
                .onSuccess(server -> System.out.println("api-gateway listening on port " + server.actualPort()))
                .<Void>mapEmpty()
                .onComplete(startPromise);
    }

    public static void main(String[] args) {
        Vertx.vertx().deployVerticle(new MainVerticle()).onFailure(e -> {
            e.printStackTrace();
            System.exit(1);
        });
    }
}
