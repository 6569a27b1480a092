/*
 * The list is raw, so implementers cast each element themselves.
 */
package com.vivo.unionsdk.open;

import java.util.List;

/** Told of orders that were paid but not yet reported delivered (OrderResultInfo items). */
public interface MissOrderEventHandler {

    void process(List orders);
}
