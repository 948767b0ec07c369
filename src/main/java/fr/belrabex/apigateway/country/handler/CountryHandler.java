/*
 * Builds Vert.x route handlers that turn country HTTP requests into RabbitMQ RPC calls and relay
 * the replies. Every handler first resolves a user from the request headers through
 * Authorized.getUser; when that gives null, the request ends with 403 and no message is sent.
 * Otherwise the handler builds a message from the route parameter, the request body or the user,
 * and calls RabbitmqUtil.sendRPC with a routing key from ReferencialRouting. The HTTP response is
 * finished inside the reply callback, so it stays open until the reply arrives. Callers obtain the
 * one shared instance through getInstance.
 */
package fr.belrabex.apigateway.country.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CountryHandler {

    /**
     * Created on the first getInstance call; the class keeps no other state, so one instance
     * serves every route.
     */
    private static CountryHandler instance;

    /**
     * Reads one country: the message carries the user and the code path parameter, and the reply
     * text is written back unchanged as the response body.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {

                JsonObject bodyRabbit = new JsonObject();
                bodyRabbit.put("user", user);
                // getParam gives null when the request has no code, and the message then carries a
                // JSON null under code.
                bodyRabbit.put("code", routingContext.request().getParam("code"));
                RabbitmqUtil.sendRPC(
                        ReferencialRouting.COUNTRY_READ(),
                        bodyRabbit.encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lists all countries with an empty string as the message, so unlike the other handlers here
     * neither the user nor any JSON reaches the consumer.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(
                        ReferencialRouting.COUNTRY_ALL_READ(),
                        "",
                        (String routingKey, String body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Asks for the country count, sending only the user.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {

                JsonObject bodyRabbit = new JsonObject();
                bodyRabbit.put("user", user);
                RabbitmqUtil.sendRPC(
                        ReferencialRouting.COUNTRY_COUNT_READ(),
                        bodyRabbit.encode(),
                        (String routingKey, String body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the client's JSON body as is, without adding the user, and translates the reply: an
     * error key becomes the HTTP status with an empty body, and any other reply is returned as the
     * body. For example, a reply of {"error":404} ends with status 404.
     */
    public Handler<RoutingContext> updateCountry(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(
                        ReferencialRouting.COUNTRY_UPDATE(),
                        routingContext.getBodyAsJson().encode(),
                        (String routingKey, String body) -> {
                            try {
                                // A reply that is not a JSON object throws here and is answered
                                // with 400.
                                JsonObject bodyResponse = new JsonObject(body);

                                // A reply whose "error" is not an integer code fails below,
                                // and the catch answers 400.
                                if(bodyResponse.containsKey("error")) {
                                    routingContext.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(routingContext.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Same flow and reply handling as updateCountry, but with the COUNTRY_CREATE routing key.
     */
    public Handler<RoutingContext> createCountry(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(
                        ReferencialRouting.COUNTRY_CREATE(),
                        routingContext.getBodyAsJson().encode(),
                        (String routingKey, String body) -> {
                            try {
                                // Same reply handling as updateCountry: a non-JSON reply, or an
                                // "error" key without an integer code, ends as 400.
                                JsonObject bodyResponse = new JsonObject(body);

                                if(bodyResponse.containsKey("error")) {
                                    routingContext.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(routingContext.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Deletes by the code path parameter; the raw reply goes to getStatusResponse instead of being
     * parsed here.
     */
    public Handler<RoutingContext> deleteCountry(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());

            if(user != null) {
                JsonObject bodyRabbit = new JsonObject();
                // String.valueOf turns a missing parameter into the text "null", so code is always
                // a string in this message, unlike in get, where it can be JSON null.
                bodyRabbit.put("code", String.valueOf(routingContext.request().getParam("code")));

                RabbitmqUtil.sendRPC(
                ReferencialRouting.COUNTRY_DELETE(),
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
     * Lazily creates the shared instance on first use and returns that same instance on later
     * calls.
     */
    public static CountryHandler getInstance() {
        if(instance == null) {
            instance = new CountryHandler();
        }
        return instance;
    }
}
