/*
 * Handles sign-in and sign-out. login checks the body fields, asks a worker over RabbitMQ RPC to
 * verify the credentials, then stores a new random token in TokenSingleton and returns it as
 * {"token": ...}. logout removes the caller's token only when Authorized still resolves it to a
 * user.
 */
package fr.belrabex.apigateway.security.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.security.TokenSingleton;
import fr.belrabex.rabbitmq.api.constant.UserRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class LoginHandler {

    private static LoginHandler instance;

    /**
     * The worker checks the login and password. A caller keeps one token a source: signing in
     * again from the same sourceType drops the earlier token.
     */
    public Handler<RoutingContext> login(Vertx vertx) {
        return r -> {
            JsonObject credentials = r.getBodyAsJson();
            String login = credentials.getString("login");
            String password = credentials.getString("password");
            String sourceType = credentials.getString("sourceType");
            // A null or empty field ends the request with 401 before any RPC, so a missing
            // "sourceType" gets the same status even though the credentials are never checked.
            if (StringUtils.isAnyEmpty(login, password, sourceType)) {
                ResponseUtil.getResponse(r.response(), 401).end();
                return;
            }
            // sourceType stays in the gateway and is never sent to the worker.
            JsonObject object = new JsonObject();
            object.put("login", login);
            object.put("password", password);
            RabbitmqUtil.sendRPC(UserRouting.USER_LOGIN(), object.encode(), (routingKey, body) -> {
                Integer error = ResponseUtil.getError(body);
                // Any status from ResponseUtil.getError is sent back as is, and no token is
                // created.
                if (error != null) {
                    ResponseUtil.getResponse(r.response(), error).end();
                    return;
                }
                if (TokenSingleton.tokenWithSourceExists(login, sourceType)) {
                    TokenSingleton.removeTokenWithSource(login, sourceType);
                }
                String token = UUID.randomUUID().toString();
                // The stored token also records the client's remote host.
                TokenSingleton.setToken(token, login, sourceType, r.request().remoteAddress().host(), true);
                ResponseUtil.getResponse(r.response()).end(new JsonObject().put("token", token).encode());
            });
        };
    }

    public Handler<RoutingContext> logout(Vertx vertx) {
        return r -> {
            // getUser refuses missing, unknown or expired tokens, so those requests get 403; for
            // an alterable token it extends the timeout just before the token is removed.
            if (Authorized.getUser(r.request().headers()) != null) {
                TokenSingleton.removeToken(Authorized.getToken(r.request().headers()));
                ResponseUtil.getResponse(r.response()).end();
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public static LoginHandler getInstance() {
        if (instance == null) {
            instance = new LoginHandler();
        }
        return instance;
    }
}
