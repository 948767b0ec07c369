package fr.belrabex.apigateway.security;

import fr.belrabex.rabbitmq.api.UserToken;

import io.vertx.core.MultiMap;

public class Authorized {

    /**
     * The token of an "Authorization: Bearer <token>" header, or null.
     */
    public static String getToken(MultiMap headers) {
        String authorization = headers.get("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return authorization.substring("Bearer ".length());
    }

    /**
     * The login of the request's token, or null when the token is missing, unknown or expired.
     * Using an alterable token extends it.
     */
    public static String getUser(MultiMap headers) {
        String token = getToken(headers);
        UserToken userToken = token == null ? null : TokenSingleton.getUserToken(token);
        if (userToken == null || userToken.endDate < System.currentTimeMillis()) {
            return null;
        }
        if (userToken.alterable) {
            TokenSingleton.updateTokenTimeout(token);
        }
        return userToken.login;
    }
}
