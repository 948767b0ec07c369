/*
 * Builds the request handlers for the export endpoints and relays each request to a backend over
 * RabbitMQ RPC. Every handler first resolves a user from the request headers and, when none is
 * found, ends the response with 403 without sending any message. Otherwise it picks an
 * ExportRouting key, sends a JSON payload (the request body re-encoded, an object built from path
 * parameters, or an empty object) and writes the reply in the sendRPC callback. The reply is
 * relayed as a status response, a file response from JSON, a raw body, or a file built from reply
 * fields. A single instance created lazily by getInstance serves all routes.
 */
package fr.belrabex.apigateway.export.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ExportRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.math.BigInteger;

public class ExportHandler {
    /**
     * Holds the shared instance; it stays null until the first getInstance call.
     */
    private static ExportHandler instance = null;

    /**
     * Forwards the request body unchanged and lets ResponseUtil turn the JSON reply into a file
     * response.
     */
    public Handler<RoutingContext> exportData(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_DATA(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                    ResponseUtil.getFileResponseWithJson(r, body);
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same request path as exportData, but the reply goes through getStatusResponse instead of a
     * file response.
     */
    public Handler<RoutingContext> exportZIPData(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_ZIP_DATA(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends only the numeric id from the path; a non-numeric id makes Integer.valueOf throw before
     * any RPC is made.
     */
    public Handler<RoutingContext> getDeclarationEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_DECLARATION_EDITION_RPC(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Identical to getDeclarationEdition except for the routing key, which selects the full
     * edition.
     */
    public Handler<RoutingContext> getSynthesisEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_DECLARATION_EDITION_FULL_RPC(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Builds the payload from two path parameters plus the resolved user. For example,
     * /edition/installation/2023/15 with user "u" sends
     * {"campaignCode":2023,"idInstallation":15,"user":"u"}.
     */
    public Handler<RoutingContext> getInstallationEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("campaignCode", Long.valueOf(r.request().getParam("campaignCode")));
                object.put("idInstallation", Integer.valueOf(r.request().getParam("idInstallation")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_INSTALLATION_EDITION_RPC(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Writes the reply body as is through ResponseUtil.getResponse, without status handling.
     */
    public Handler<RoutingContext> exportEdilaboPlanning(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_PLANNING_EDILABO(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends an empty JSON object, since the referential export needs no parameters. The 403 branch
     * here sets the status directly on the response instead of going through ResponseUtil.
     */
    public Handler<RoutingContext> exportCulturesExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.CULTURE_EXPORT(), new JsonObject().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }

    public Handler<RoutingContext> exportModesConduitesExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.MODE_CONDUITE_EXPORT(), new JsonObject().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }
    public Handler<RoutingContext> exportZonesExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.ZONE_EXPORT(), new JsonObject().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }

    public Handler<RoutingContext> exportReglesRotationExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.REGLES_ROTATION_EXPORT(), new JsonObject().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }

    public Handler<RoutingContext> exportIndicateursExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.INDICATEURS_EXPORT(), new JsonObject().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }

    /**
     * Unlike the other id-based exports, this payload also carries the user, so the backend
     * receives both who asks and which scenario.
     */
    public Handler<RoutingContext> exportScenarioResultsExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(ExportRouting.SCENARIOS_EXPORT_RESULT(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }

    /**
     * Forwards the comparison request body as is; the body must parse as a JSON object.
     */
    public Handler<RoutingContext> exportScenariosComparison(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.SCENARIOS_EXPORT_COMPARISON(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                r.response().setStatusCode(403).end();
        };
    }

    /**
     * Expects a JSON reply with fileName and content. A fresh empty temporary file ending in .xml
     * is created for each reply and handed to getFileResponseWithData together with the content
     * and the name shown to the client. Any exception in this callback is printed and turned into
     * a 500 response; errors raised before sendRPC, such as a body that is not JSON, are not
     * caught here.
     */
    public Handler<RoutingContext> exportOasis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_SURVEY_OASIS(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                    try {
                        JsonObject json = new JsonObject(body);
                        String filename = json.getString("fileName");
                        File file = File.createTempFile("test", ".xml");
                        String data = json.getString("content");
                        ResponseUtil.getFileResponseWithData(r, file, data, filename);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                        ResponseUtil.getResponse(r.response(), 500).end();
                    }
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same reply handling as exportOasis, with a different routing key for several declarations.
     */
    public Handler<RoutingContext> exportDeclarationsOasis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_DECLARATIONS_OASIS(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                    try {
                        JsonObject json = new JsonObject(body);
                        String filename = json.getString("fileName");
                        File file = File.createTempFile("test", ".xml");
                        String data = json.getString("content");
                        ResponseUtil.getFileResponseWithData(r, file, data, filename);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                        ResponseUtil.getResponse(r.response(), 500).end();
                    }
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Parses the reply as a JSON object and encodes it again with toString, so a reply that is not
     * a JSON object throws and ends in a 500. The download name is always edition.json, and the
     * temporary file uses a .json suffix.
     */
    public Handler<RoutingContext> exportEditionJson(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_DECLARATION_EDITION_JSON_RPC(), object.encode(), (routingKey, body) -> {
                    try {
                        String data = new JsonObject(body).toString();
                        String filename = "edition.json";
                        File file = File.createTempFile("test", ".json");
                        ResponseUtil.getFileResponseWithData(r, file, data, filename);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                        ResponseUtil.getResponse(r.response(), 500).end();
                    }
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same flow as exportEditionJson for the full edition, served under the name
     * edition-full.json.
     */
    public Handler<RoutingContext> exportEditionFullJson(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_DECLARATION_EDITION_FULL_JSON_RPC(), object.encode(), (routingKey, body) -> {
                    try {
                        String data = new JsonObject(body).toString();
                        String filename = "edition-full.json";
                        File file = File.createTempFile("test", ".json");
                        ResponseUtil.getFileResponseWithData(r, file, data, filename);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                        ResponseUtil.getResponse(r.response(), 500).end();
                    }
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends only the numeric id from the path and relays the reply through getStatusResponse.
     */
    public Handler<RoutingContext> getExportAgencySurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_AGENCY_SURVEY_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the body unchanged and lets ResponseUtil build a file response from the JSON reply.
     */
    public Handler<RoutingContext> getExportExploitationsServices(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_AGRI_EXPLOITATIONS_SERVICES(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the body unchanged; the reply becomes a file response, as in exportData.
     */
    public Handler<RoutingContext> exportInstallationsFull(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_INSTALLATIONS_FULL(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                    ResponseUtil.getFileResponseWithJson(r, body);
                });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Returns the two's-complement bytes of i in their shortest form. For example, 256 gives
     * {0x01, 0x00} and 128 gives {0x00, (byte) 0x80}, because a leading zero byte keeps the value
     * positive.
     */
    private byte[] bigIntToByteArray( int i ) {
        BigInteger bigInt = BigInteger.valueOf(i);
        return bigInt.toByteArray();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ExportHandler getInstance() {
        if(instance == null)
            instance = new ExportHandler();
        return instance;
    }

    /**
     * Forwards the body unchanged and writes the reply body as is, as exportEdilaboPlanning does.
     */
    public Handler<RoutingContext> exportEdilaboRAI(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_EDILABO_RAI(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
