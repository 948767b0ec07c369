/*
 * Serializable wrapper that keeps the given ArrayList of UserToken records as is, in a public
 * field.
 */
package fr.belrabex.apigateway.security;

import fr.belrabex.rabbitmq.api.UserToken;

import java.io.Serializable;
import java.util.ArrayList;

public class ListUserToken implements Serializable {

    public ArrayList<UserToken> list;

    public ListUserToken(ArrayList<UserToken> list) {
        this.list = list;
    }
}
