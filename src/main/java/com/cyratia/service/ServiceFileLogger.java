package com.cyratia.service;

import java.io.File;

import app.map.model.SrtmElevation;

/**
 * Elevation helper whose log output goes to the DataService debug log.
 */
final class ServiceFileLogger extends SrtmElevation {

    final DataService service;

    ServiceFileLogger(DataService _service, File dir, String err) {
        super(dir, null, err);
        service = _service;
    }

    @Override
    public void log(String s) {
        synchronized (this) {
            service.logDebug(s);
        }
    }

}
