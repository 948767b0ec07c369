/*
 * Checks sign-in, sign-out and token checks by probing one protected route with different bearers
 * and reading its status, and by looking at the USER.LOGIN message and the stored token file.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.security.ListUserToken;
import fr.belrabex.apigateway.security.TokenSingleton;
import fr.belrabex.apigateway.util.ConfUtil;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginRouterTest extends GatewayTestBase {

    /**
     * The GET on /piezometer/7 only serves as a probe: 200 means the token was accepted, 403 that
     * it was refused.
     */
    private static int status(String bearer) throws Exception {
        return call("GET", "/piezometer/7", null, bearer).statusCode();
    }

    @Test
    void signsIn() throws Exception {
        assertEquals(200, status(signIn("alice", "web")));
        // Expected USER.LOGIN message keeps login and password but drops sourceType.
        assertEquals("{\"login\":\"alice\",\"password\":\"secret\"}", sent("USER.LOGIN").encode());
        // Removes the PIEZOMETER.READ record left by the probe so that assertNothingSent below
        // sees only the next call.
        resetWorker();
        // An empty password must be refused with 401 before any RPC.
        assertEquals(401, call("POST", "/auth/login", "{\"login\":\"alice\",\"password\":\"\",\"sourceType\":\"web\"}", null).statusCode());
        assertNothingSent();
        // An error field in the worker's reply becomes the HTTP status.
        replyWith("{\"error\":401}");
        assertEquals(401, call("POST", "/auth/login", "{\"login\":\"alice\",\"password\":\"bad\",\"sourceType\":\"web\"}", null).statusCode());
    }

    @Test
    void keepsOneTokenASource() throws Exception {
        String first = signIn("bob", "mobile");
        String second = signIn("bob", "mobile");
        // A second sign-in with the same login and source type must make the first token fail.
        assertEquals(403, status(first));
        assertEquals(200, status(second));
    }

    @Test
    void signsOut() throws Exception {
        String carol = signIn("carol", "web");
        assertEquals(200, call("POST", "/auth/logout", null, carol).statusCode());
        assertEquals(403, status(carol));
    }

    @Test
    void refusesExpiredTokens() throws Exception {
        String dave = signIn("dave", "web");
        // endDate is set one millisecond in the past, so the token has expired at the next check.
        TokenSingleton.getUserToken(dave).endDate = System.currentTimeMillis() - 1;
        assertEquals(403, status(dave));
    }

    @Test
    void storesTokens() throws Exception {
        String erin = signIn("erin", "web");
        // Reads the token file at TOKEN_MAP_PATH as one serialized ListUserToken.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(ConfUtil.getEnv("TOKEN_MAP_PATH")))) {
            assertTrue(((ListUserToken) in.readObject()).list.stream().anyMatch(u -> u.token.equals(erin) && u.login.equals("erin")));
        }
    }

    @Test
    void acceptsShadowUsers() throws Exception {
        // This literal token is never issued by signIn, yet it must pass and run requests as user
        // "robot".
        assertEquals(200, status("sig-shadow-token"));
        assertEquals("robot", sent("PIEZOMETER.READ").getString("user"));
    }
}
