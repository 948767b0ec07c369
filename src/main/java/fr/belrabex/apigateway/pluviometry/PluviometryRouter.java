/*
 * Registers the HTTP routes of the pluviometer API on a SwaggerRouter and binds each method and
 * path to a handler. Each handler is built once, at registration, from the PluviometryHandler,
 * PluviometryEventHandler or CampaignHandler singletons. implementRoutes is the override IRouter
 * requires, and getRoute supplies "/pluviometer" as the base path for these relative paths. Route
 * order matters: the fixed GET paths come before GET "/:id", so a literal segment is not read as
 * an id when routes are tried in order of registration.
 */
package fr.belrabex.apigateway.pluviometry;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.pluviometry.handler.PluviometryEventHandler;
import fr.belrabex.apigateway.pluviometry.handler.PluviometryHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

import javafx.util.Pair;

public class PluviometryRouter extends IRouter {
    public PluviometryRouter ( Vertx vertx ) {
        // Hands vertx to IRouter, which keeps it as the inherited vertx field that every handler
        // factory call below receives.
        super( vertx );
    }

    @Override
    protected void implementRoutes ( SwaggerRouter router ) {
        // Declares the query parameters with their expected types: limit as Integer, and search
        // and position as String.
        router.get( "/"
        ).queryParameters(
                new Pair<>( "limit", Integer.class ),
                new Pair<>( "search", String.class ),
                new Pair<>( "position", String.class )
        ).handler( PluviometryHandler.getInstance().getAllPluviometers( vertx ) );

        router.get( "/networkLink"
        ).handler(
                PluviometryHandler.getInstance().getAllNetworkLink( vertx )
        );

        router.get( "/contributors" )
                .handler( PluviometryHandler.getInstance().getAllContributorLinks( vertx ) );

        router.get( "/geoOutput" )
                .handler( PluviometryHandler.getInstance().getAllWithGeoOutput( vertx ) );

        router.post( "/byIds"
        ).handler( PluviometryHandler.getInstance().getAllByIds( vertx ) );

        router.post( "/materiels"
        ).handler( PluviometryHandler.getInstance().getMaterielsByPluviometers( vertx ) );

        router.get( "/pluvioWithCampaingsAndEvents" )
                .handler( PluviometryHandler.getInstance().getAllPluviometersWithCampaignsAndEvents( vertx ) );

        router.get( "/dataTypes"
                    ).handler( PluviometryHandler.getInstance().getPluviometryDataTypes( vertx ) );
        // POST and PUT on "/" share the path of the list GET and differ only by HTTP method, so
        // each reaches its own handler.
        router.post( "/" ).handler( PluviometryHandler.getInstance().createPluviometer( vertx ) );
        router.put( "/" ).handler( PluviometryHandler.getInstance().updatePluviometer( vertx ) );
        router.put( "/links" ).handler( PluviometryHandler.getInstance().updateLinks( vertx ) );
        router.get( "/allEvents"
                    ).handler( PluviometryEventHandler.getInstance().getAll( vertx ) );
        router.post( "/chartMeasures" ).handler( PluviometryHandler.getInstance().getChartMeasures( vertx ) );

        // These fixed single-segment GETs must stay above GET "/:id", or a request such as
        // /keyfigure could be bound as id "keyfigure".
        router.get( "/keyfigure" ).handler(
                PluviometryHandler.getInstance().getKeyFigures( vertx )
        );

        router.get( "/threshold" ).handler(
                PluviometryHandler.getInstance().getPluviometerThresholds( vertx )
        );

        // Catches any single-segment GET not matched above; for example, /pluviometer/42 binds id
        // to "42".
        router.get( "/:id" )
                .handler( PluviometryHandler.getInstance().getPluviometer( vertx ) );
        router.delete( "/:id" ).handler(
                PluviometryHandler.getInstance().deletePluviometer( vertx )
        );

        // Two-segment paths keyed by :id, where each GET and PUT pair shares a path and differs
        // only by method.
        router.get( "/:id/normale" ).handler(
                PluviometryHandler.getInstance().getNormales( vertx )
        );
        router.put( "/:id/normale" ).handler(
                PluviometryHandler.getInstance().updateNormales( vertx )
        );
        router.get( "/:id/threshold" ).handler(
                PluviometryHandler.getInstance().getPluviometerThreshold( vertx )
        );
        router.put( "/:id/threshold" ).handler(
                PluviometryHandler.getInstance().updatePluviometerThresholds( vertx )
        );

        router.post( "/lastmeasures" ).handler(
                PluviometryHandler.getInstance().getLastMeasures( vertx )
        );
        // Has three segments, so /measure/7/stats cannot be taken by the two-segment "/:id/..."
        // routes.
        router.get( "/measure/:id/stats" ).handler(
                PluviometryHandler.getInstance().getMeasuresStats( vertx )
        );

        router.put( "/:id/contact" ).handler(
                PluviometryHandler.getInstance().updateContact( vertx )
        );

        // The parameter is named id here but stationId and eventId on the event routes below, and
        // each name must match what the PluviometryEventHandler method reads with getParam.
        router.get( "/:id/event" ).handler(
                PluviometryEventHandler.getInstance().getByStation( vertx )
        );
        router.get( "/:stationId/event/:eventId" ).handler(
                PluviometryEventHandler.getInstance().get( vertx )
        );
        router.post( "/:id/event" ).handler(
                PluviometryEventHandler.getInstance().insert( vertx )
        );
        router.put( "/:stationId/event/:eventId" ).handler(
                PluviometryEventHandler.getInstance().update( vertx )
        );
        router.delete( "/:stationId/event/:eventId" ).handler(
                PluviometryEventHandler.getInstance().delete( vertx )
        );
        router.post( "/:stationId/event/:eventId/mail" ).handler(
                PluviometryEventHandler.getInstance().sendEvent( vertx )
        );
        // Campaign lookup is delegated to CampaignHandler, which receives the constant 2L
        // alongside vertx; its meaning is defined there.
        router.get( "/:id/campaign" ).handler(
                CampaignHandler.getInstance().getByStation( vertx, 2L )
        );
        // Here :id is a campaign id, and because the path has three segments it does not collide
        // with "/:id/event".
        router.get( "/campaign/:id/event" ).handler(
                PluviometryEventHandler.getInstance().getEventsByCampaign( vertx )
        );

        router.post( "/situation/stations/type" ).handler(
                PluviometryHandler.getInstance().getPluviometerTypeSituation( vertx )
        );

        router.post( "/situation/stations/days" ).handler(
                PluviometryHandler.getInstance().getPluviometerDaysSituation( vertx )
        );

        router.post( "/situation/observatory" ).handler(
                PluviometryHandler.getInstance().getObservatoryFollow( vertx )
        );
    }

    @Override
    public String getRoute() {
        // Base path paired with every relative path registered in implementRoutes.
        return "/pluviometer";
    }
}
