/*
 * Builds the Vert.x request handlers for pluviometer events, and each of them authenticates the
 * caller from the request headers and forwards the request as a RabbitMQ RPC. When
 * Authorized.getUser finds no user, a handler answers 403 and sends nothing. Otherwise it packs
 * path parameters, the JSON body and in some cases the user name into a JsonObject, and sends it
 * encoded under a PluviometryRouting key. The RPC reply is then written back through
 * ResponseUtil.getStatusResponse. The handlers share one lazily created instance and keep no other
 * state.
 */
package fr.belrabex.apigateway.pluviometry.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.PluviometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PluviometryEventHandler {
    /**
     * Single shared instance, created on the first getInstance call and reused by every route
     * after that.
     */
    private static PluviometryEventHandler instance;
    public static PluviometryEventHandler getInstance() {
        if (instance == null) {
            instance = new PluviometryEventHandler();
        }
        return instance;
    }

    /**
     * Reads one event of one station, taking both ids from the "/:stationId/event/:eventId" path;
     * for example, /5/event/12 yields {"eventId":12,"stationId":5}.
     */
    public Handler<RoutingContext> get ( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException for a missing or non-numeric
                // parameter, so such a request fails before any RPC is sent.
                object.put( "eventId", Integer.valueOf(r.request().getParam("eventId")) );
                object.put( "stationId", Integer.valueOf(r.request().getParam("stationId")) );
                // The callback runs when the RPC reply arrives; the routing key is ignored, and
                // the reply body alone decides the HTTP response.
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body );
                        } );
            } else {
                // No authenticated user, so the handler answers 403 without contacting RabbitMQ.
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> getByStation ( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                // The router names this parameter id on "/:id/event", so it carries the station
                // id.
                object.put( "id", Integer.valueOf(r.request().getParam("id")) );
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_BY_STATION_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body );
                        } );
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> getAll ( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                // Nothing from the request or the user is forwarded, so every authenticated caller
                // gets the same list.
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_ALL_READ(), "",
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body );
                        } );
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> insert ( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                // The caller's name goes under "user" and the request body is forwarded under
                // "event", giving a payload of the form {"user":...,"event":{...}}.
                object.put( "user", user );
                object.put( "event", r.getBodyAsJson() );

                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_INSERT(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body );
                        } );
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> update ( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put( "user", user );
                object.put( "event", r.getBodyAsJson() );
                // The event id is sent under "id" rather than "eventId", and the stationId path
                // parameter is not read.
                object.put( "id", Integer.valueOf( r.request().getParam( "eventId" ) ) );
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body );
                        } );
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> delete ( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                // Uses the same two keys as get, so the backend receives the same identification
                // for reading and deleting.
                object.put( "eventId", Integer.valueOf( r.request().getParam( "eventId" ) ) );
                object.put( "stationId", Integer.valueOf( r.request().getParam( "stationId" ) ) );
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_DELETE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body );
                        } );
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> sendEvent( Vertx vertx ) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put( "eventId", Integer.valueOf( r.request().getParam( "eventId" ) ) );
                object.put( "stationId", Integer.valueOf( r.request().getParam( "stationId" ) ) );
                // The body is read as a JSON array of recipients and forwarded under "email"
                // together with both ids.
                object.put( "email", r.getBodyAsJsonArray() );
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETRY_EVENT_SEND_BY_MAIL(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse( r.response(), body);
                        } );
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }

    public Handler<RoutingContext> getEventsByCampaign (Vertx vertx) {
        return r -> {
            String user = Authorized.getUser( r.request().headers() );
            if (user != null) {
                JsonObject object = new JsonObject();
                // Here id is the campaign id from "/campaign/:id/event", and the user name is
                // added to the payload as well.
                object.put( "id", Integer.valueOf(r.request().getParam("id")) );
                object.put( "user", user );
                RabbitmqUtil.sendRPC( PluviometryRouting.PLUVIOMETER_EVENT_BY_CAMPAIGN_ALL_READ(), object.encode(),
                        (routingKey, body) -> {
                             ResponseUtil.getStatusResponse( r.response(), body );
                        });
            } else {
                ResponseUtil.getResponse( r.response(), 403 ).end();
            }
        };
    }
}
