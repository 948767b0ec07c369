/*
 * Declares the two authentication routes, POST /login and POST /logout, both served by the shared
 * LoginHandler, and returns "/auth" as this router's route.
 */
package fr.belrabex.apigateway.security;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.security.handler.LoginHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class LoginRouter extends IRouter {

    public LoginRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.post("/login").handler(LoginHandler.getInstance().login(vertx));
        router.post("/logout").handler(LoginHandler.getInstance().logout(vertx));
    }

    @Override
    public String getRoute() {
        return "/auth";
    }
}
