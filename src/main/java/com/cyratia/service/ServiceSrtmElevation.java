/*
 * Elevation source that sends its log output to the owning DataService's debug log, passing null
 * as the base class's second argument.
 */
package com.cyratia.service;

import java.io.File;

import app.map.model.SrtmElevation;

final class ServiceSrtmElevation extends SrtmElevation {

    final DataService service;

    ServiceSrtmElevation(DataService _service, File dir, String url) {
        super(dir, null, url);
        service = _service;
    }

    @Override
    public void log(String s) {
        // Locks this instance, so concurrent log calls on it are written one at a time.
        synchronized (this) {
            service.logDebug(s);
        }
    }

}
