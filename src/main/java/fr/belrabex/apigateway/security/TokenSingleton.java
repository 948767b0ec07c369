/*
 * Keeps user login tokens in a lazily built in-memory map, backed by a Java-serialized
 * ListUserToken file at the TOKEN_MAP_PATH setting. The first getMap call loads the file and then
 * adds the shadow users from UserConstant. setToken, removeToken and removeTokenWithSource rewrite
 * the whole file after changing the map. Each token holds an absolute expiry in epoch milliseconds
 * from getTimeout. Expired entries are dropped only when the source-based lookups call
 * purgeTimeoutToken.
 */
package fr.belrabex.apigateway.security;

import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.UserToken;
import fr.belrabex.rabbitmq.api.application.constants.UserConstant;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class TokenSingleton {

    private static Map<String, UserToken> tokenMap = null;

    private static Map<String, UserToken> readMapFromFile() {
        String tokenMapPath = ConfUtil.getEnv("TOKEN_MAP_PATH");
        try (FileInputStream fileIn = new FileInputStream(tokenMapPath);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            ListUserToken list = (ListUserToken) in.readObject();
            Map<String, UserToken> newMap = new HashMap<>();
            // Keys are the bare token strings; if a token appears twice in the list, the last
            // entry wins.
            list.list.forEach(userToken -> newMap.put(userToken.token, userToken));
            return newMap;
        } catch (FileNotFoundException i) {
            // A missing file is the normal first-start case and yields an empty map without
            // logging.
            return new HashMap<>();
        } catch (IOException i) {
            i.printStackTrace();
            System.out.println("Error while readding token map");
            return new HashMap<>();
        } catch (ClassNotFoundException c) {
            System.out.println("ListUserToken class not found");
            c.printStackTrace();
            return new HashMap<>();
        }
    }

    //Could not be called before the "tokenMap =" since it writes into tokenMap directly
    private static void setDefaultValues() {
        for (UserToken u : UserConstant.getShadowUsers()) {
            // Shadow users are keyed as sourceType, a dash, then token, so getUserToken finds them
            // only under that combined key.
            tokenMap.put(u.sourceType + "-" + u.token, u);
        }
    }

    private static void setMapToFile() {
        String tokenMapPath = ConfUtil.getEnv("TOKEN_MAP_PATH");
        // Only the values are written; keys are rebuilt from each token field on the next load.
        ListUserToken list = new ListUserToken(new ArrayList<>(tokenMap.values()));
        try (FileOutputStream fileOut = new FileOutputStream(tokenMapPath);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(list);
        } catch (IOException i) {
            i.printStackTrace();
        }
    }

    public static Map<String, UserToken> getMap() {
        if (tokenMap == null) {
            tokenMap = readMapFromFile();
            setDefaultValues();
            return tokenMap;
        } else {
            return tokenMap;
        }
    }

    public static UserToken getUserToken(String token) {
        return getMap().get(token);
    }

    private static long getTimeout() {
        // LOGIN_TIMEOUT is read in minutes, and an unset or empty value gives 12 hours. For
        // example, "30" gives now plus 1,800,000 ms, and a non-numeric value makes parseInt throw.
        if(StringUtils.isEmpty(ConfUtil.getEnv("LOGIN_TIMEOUT"))){
            return new DateTime().plusHours(12).getMillis();
        } else {
            return new DateTime().plusMinutes(Integer.parseInt(ConfUtil.getEnv("LOGIN_TIMEOUT"))).getMillis();
        }
    }

    public static void setToken(String token, String login, String sourceType, String ip, boolean alterable) {
        getMap().put(token, new UserToken(login, token, getTimeout(), sourceType, ip, alterable));
        setMapToFile();
    }

    public static void removeToken(String token) {
        getMap().remove(token);
        setMapToFile();
    }

    public static void updateTokenTimeout(String token) {
        // The token must exist, because an unknown token gives null and the field write then
        // throws. The new end date is not saved to the file here.
        UserToken u = getMap().get(token);
        u.endDate = getTimeout();
        getMap().put(token, u);
    }

    private static void purgeTimeoutToken() {
        // Compares each end date with the current time. The file is not rewritten, so removals
        // persist only through a later save.
        getMap().entrySet().removeIf(u -> new DateTime().getMillis() > u.getValue().endDate);
    }

    //check if token of specific source exists and purge old token
    public static Boolean tokenWithSourceExists(String login, String sourceType) {
        purgeTimeoutToken();
        return getMap().values().stream()
                .anyMatch(u -> u.login.equals(login)
                        && u.sourceType.equals(sourceType));
    }

    //remove token of specific source and purge old token
    public static void removeTokenWithSource(String login, String sourceType) {
        purgeTimeoutToken();
        getMap().entrySet().removeIf(item -> item.getValue().login.equals(login)
                && item.getValue().sourceType.equals(sourceType));
        setMapToFile();
    }
}
