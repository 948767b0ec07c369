/*
 * Builds the handler for AEP exports: the JSON body of an authenticated request is sent as the RPC
 * message, and the reply becomes a downloaded file.
 */
package fr.belrabex.apigateway.files.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ExportRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class AepFileHandler {

    private static AepFileHandler instance;

    /**
     * Forwards the request body unchanged. The reply is served as a file.
     */
    public Handler<RoutingContext> getAepExport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The user gates access but is not added to the message; getFileResponseWithJson
                // answers 500 when the reply is not a JSON object or the file cannot be written.
                RabbitmqUtil.sendRPC(ExportRouting.EXPORT_AEP(), r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public static AepFileHandler getInstance() {
        if (instance == null)
            instance = new AepFileHandler();
        return instance;
    }
}
