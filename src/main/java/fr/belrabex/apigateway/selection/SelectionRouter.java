/*
 * Registers the selection routes on the shared SelectionHandler and returns "/selection" as this
 * router's route.
 */
package fr.belrabex.apigateway.selection;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.selection.handler.SelectionHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

import javafx.util.Pair;

public class SelectionRouter extends IRouter {

    public SelectionRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // The "type" query parameter is declared as Double, so the OpenAPI document types it as
        // "number", and it is not marked required.
        router.get("/").queryParameters(new Pair<>("type", Double.class)).handler(SelectionHandler.getInstance().getAll(vertx));
        router.get("/parameter/:code").handler(SelectionHandler.getInstance().getSelectionParameterAll(vertx));
        router.put("/").handler(SelectionHandler.getInstance().updateSelections(vertx));
        router.post("/stepMoleculeSigni").handler(SelectionHandler.getInstance().calculateStepMoleculeSigni(vertx));
    }

    @Override
    public String getRoute() {
        return "/selection";
    }
}
