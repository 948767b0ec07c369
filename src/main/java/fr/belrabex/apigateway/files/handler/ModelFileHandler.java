/*
 * Builds handlers for model files. The two listing handlers go through GenericHandler, so the
 * message carries the user and the request parameters. The two export handlers send the raw JSON
 * body and turn the reply into a downloaded file. All four answer 403 when no user is found in the
 * headers.
 */
package fr.belrabex.apigateway.files.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ExportRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class ModelFileHandler {

    private static ModelFileHandler instance;

    public Handler<RoutingContext> getModelFiles(Vertx vertx) {
        // No body is read; an integer error code in the worker's reply becomes the HTTP status.
        return r -> GenericHandler.send(vertx, r, ExportRouting.EXPORT_MODEL_ALL_READ());
    }

    public Handler<RoutingContext> getModelFilesByType(Vertx vertx) {
        return r -> GenericHandler.send(vertx, r, ExportRouting.EXPORT_MODEL_BY_TYPE_ALL_READ());
    }

    /**
     * Forwards the request body unchanged. The reply is served as a file.
     */
    public Handler<RoutingContext> getModelExport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The message is the request body alone: it has no user, and path or query
                // parameters are not forwarded.
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_MODEL(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same as getModelExport, sent to the research routing key.
     */
    public Handler<RoutingContext> getModelResearchExport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_MODEL_RESEARCH(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Created on the first call and shared afterwards.
     */
    public static ModelFileHandler getInstance() {
        if (instance == null)
            instance = new ModelFileHandler();
        return instance;
    }
}
