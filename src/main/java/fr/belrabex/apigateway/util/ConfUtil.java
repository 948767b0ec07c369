/*
 * Looks a setting up first in System.getenv, then in properties loaded once at class
 * initialisation.
 */
package fr.belrabex.apigateway.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings come from the environment; conf.properties holds the defaults.
 */
public class ConfUtil {

    private static final Properties defaults = new Properties();

    static {
        try (InputStream in = ConfUtil.class.getResourceAsStream("/conf.properties")) {
            defaults.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getEnv(String name) {
        String value = System.getenv(name);
        // An empty environment value still wins over the default, and a name absent from both
        // gives null.
        return value != null ? value : defaults.getProperty(name);
    }
}
