package com.vivo.advv.vaf.virtualview.core;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. A native view that hosts a template; it gives the template's root virtual view.
 */
public interface IContainer {
    ViewBase getVirtualView();
}
