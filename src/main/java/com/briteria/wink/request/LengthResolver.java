/*
 * Gets a length for a URL string, and failures surface as IOException.
 */
package com.briteria.wink.request;

import java.io.IOException;

public interface LengthResolver {
    long resolveLength(String url) throws IOException;
}
