package com.ralsadex.framework.log;

import com.ralsadex.mibc.library.utils.PLog;

/**
 * The app's log facade: the same logger as the push library's {@link PLog}, under the framework's name.
 */
public class NLog extends PLog {
}
