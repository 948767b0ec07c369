/*
 * Builds Vert.x route handlers for distribution unit endpoints, each turning an HTTP request into
 * a RabbitMQ RPC keyed by DistributionUnitRouting. Every handler resolves the user from the
 * headers first and answers 403 without sending anything when there is none. Reads send the user
 * and, where needed, a numeric id, or else an empty JSON object; create and update stamp the user
 * into the client body as updateLogin. Replies are either written back as the body or handed to
 * ResponseUtil.getStatusResponse, and the HTTP response is finished only inside the RPC callback.
 */
package fr.belrabex.apigateway.distributionUnit.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.DistributionUnitRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class DistributionUnitHandler {

    /**
     * Created on the first getInstance call; the handlers hold no per-instance state.
     */
    private static DistributionUnitHandler instance;

    /**
     * Reads one unit. The id path parameter is parsed with Integer.valueOf, so a missing or
     * non-numeric id throws NumberFormatException before any message is sent. A valid id travels
     * as a JSON number, for example "42" becomes 42.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                JsonObject bodyRabbit = new JsonObject();
                bodyRabbit.put("user", user);
                bodyRabbit.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(DistributionUnitRouting.DISTRIBUTION_UNIT_READ(),
                        bodyRabbit.encode(),
                        (String routingKey, String body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lists all units, sending only the user; the raw reply goes to getStatusResponse rather than
     * being written back directly.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                JsonObject bodyRabbit = new JsonObject();
                bodyRabbit.put("user", user);
                RabbitmqUtil.sendRPC(DistributionUnitRouting.DISTRIBUTION_UNIT_ALL_READ(),
                        bodyRabbit.encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getStatusResponse(routingContext.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * The client's JSON object is sent with updateLogin added. put replaces any updateLogin the
     * client supplied, so the value always comes from the header user.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                JsonObject distributionUnitRabbit = routingContext.getBodyAsJson();
                distributionUnitRabbit.put("updateLogin", user);
                RabbitmqUtil.sendRPC(
                        DistributionUnitRouting.DISTRIBUTION_UNIT_CREATE(),
                        distributionUnitRabbit.encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        });
            } else {
                // The forbidden body is the text of a one-entry JSON object, encoded once more as
                // a JSON string, so the client receives a quoted string and not an object.
                ResponseUtil.getResponse(routingContext.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
            }
        };
    }

    /**
     * Same as create with the UPDATE routing key: updateLogin is stamped from the header user and
     * the reply is returned unchanged.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                JsonObject distributionUnitRabbit = routingContext.getBodyAsJson();
                distributionUnitRabbit.put("updateLogin", user);
                RabbitmqUtil.sendRPC(
                        DistributionUnitRouting.DISTRIBUTION_UNIT_UPDATE(),
                        distributionUnitRabbit.encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
            }
        };
    }

    /**
     * Nests the whole client body under links beside the user, giving {"links":<client
     * body>,"user":<header user>}; the reply goes to getStatusResponse.
     */
    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                JsonObject bodyRabbit = new JsonObject();
                bodyRabbit.put("links", routingContext.getBodyAsJson());
                bodyRabbit.put("user", user);
                RabbitmqUtil.sendRPC(
                        DistributionUnitRouting.DISTRIBUTION_UNIT_LINKS_UPDATE(),
                        bodyRabbit.encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getStatusResponse(routingContext.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
            }
        };
    }

    /**
     * Unlike create and update, the client body is forwarded without the user, and the reply is
     * returned unchanged.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(
                        DistributionUnitRouting.DISTRIBUTION_UNIT_DELETE(),
                        routingContext.getBodyAsJson().encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
            }
        };
    }

    /**
     * Parses id exactly as get does, with the same NumberFormatException on a missing or
     * non-numeric id, but reads the sites associated with that unit.
     */
    public Handler<RoutingContext> getAssociated(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject bodyRabbit = new JsonObject();
                bodyRabbit.put("user", user);
                bodyRabbit.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(DistributionUnitRouting.DISTRIBUTION_UNIT_ASSOCIATED_SITE_ALL_READ(),
                        bodyRabbit.encode(),
                        (String routingKey, String body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Sends an empty JSON object, encoded as {}, because the sector read needs neither user nor
     * id; the reply goes to getStatusResponse.
     */
    public Handler<RoutingContext> getSectors(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());

            if(user != null) {
                RabbitmqUtil.sendRPC(
                        DistributionUnitRouting.DISTRIBUTION_UNIT_SECTOR_READ(),
                        new JsonObject().encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(routingContext.response(), body);
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads the downstream capture units with an empty JSON object as the message and hands the
     * raw reply to getStatusResponse.
     */
    public Handler<RoutingContext> getAllCaptureDownstreamDistribUnits(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(DistributionUnitRouting.DOWNSTREAM_CAPTURE_UDI_ALL_READ(),
                        new JsonObject().encode(),
                        (String routingKey, String body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lazily creates the shared instance that the router uses for every route, and returns that
     * same instance on later calls.
     */
    public static DistributionUnitHandler getInstance() {
        if(instance == null) {
            instance = new DistributionUnitHandler();
        }
        return instance;
    }

}
