package org.dorronix.cloudmusic.config;

/**
 * Default client ids for streaming URLs, used until the client config from the server supplies
 * its own list (see ClientConfig.pickClientHost).
 */
public class ApiKeys {

    public static String[] keys = {
            "3f7c2a9d41b8e6f05c1d2e4a6b8c0d1e",
            "a81d5e0f93c74b26d8e1f0a2b4c6d8e0",
            "5c9e1b7a2d4f6083e5a7c9b1d3f5e7a9",
    };
}
