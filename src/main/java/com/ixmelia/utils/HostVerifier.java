/*
 * Accepts a TLS hostname only when it exactly equals Constants.A_DOMAIN; subdomains and other
 * hosts fail.
 */
package com.ixmelia.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class HostVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hostname.equals(Constants.A_DOMAIN);
    }
}
