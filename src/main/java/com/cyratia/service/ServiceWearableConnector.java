package com.cyratia.service;

import android.content.Context;

/**
 * WearableConnector that sends its log lines to the DataService debug log.
 */
final class ServiceWearableConnector extends WearableConnector {

    final DataService service;

    ServiceWearableConnector(DataService _service, Context context) {
        super(context);
        service = _service;
    }

    @Override
    public void log(String s) { service.logDebug(s); }

}
