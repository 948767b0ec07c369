/*
 * Serializable record of one issued session token, with its owner, source, client address and
 * expiry.
 */
package fr.belrabex.rabbitmq.api;

import java.io.Serializable;

public class UserToken implements Serializable {

    public String login;
    public String token;
    /**
     * Compared with System.currentTimeMillis, so it is in milliseconds since the epoch.
     */
    public long endDate;
    public String sourceType;
    public String ip;
    public boolean alterable;

    public UserToken(String login, String token, long endDate, String sourceType, String ip, boolean alterable) {
        this.login = login;
        this.token = token;
        this.endDate = endDate;
        this.sourceType = sourceType;
        this.ip = ip;
        this.alterable = alterable;
    }
}
