package com.vivo.advv.vaf.virtualview.event;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. Handles template events; answers whether it consumed one.
 */
public interface IEventProcessor {
    boolean process(EventData data);
}
