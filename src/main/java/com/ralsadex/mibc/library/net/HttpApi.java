package com.ralsadex.mibc.library.net;

/**
 * The push server's address; relative paths of {@link NetworkManager} are joined to it.
 * A setting: a test or try points it at a server on this machine.
 */
public class HttpApi {

    public static String DOMAIN_APP_SERVER = "https://push.pushcloud.example";
}
