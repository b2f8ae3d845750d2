package com.cyratia.service;

/**
 * WearableConnector that sends its log lines to the DataService debug log.
 */
final class ServiceWearableConnector extends WearableConnector {

    ServiceWearableConnector(DataService service) {
        super(service);
    }

    // The base constructor starts the node task, which logs before a field of this class is set:
    // the service is the base's own context.
    @Override
    public void log(String s) { ((DataService) context).logDebug(s); }

}
