/*
 * Two boolean checks, keyed by position and template or by source and slot, and rendering an ad
 * into a given View.
 */
package app.core.lib.msg.registry.services;

import android.view.View;

/** Checks and renders ad views. */
public interface AdLoader {
    boolean print(String position, String templateId, boolean first, boolean second, boolean third);

    boolean checkShow(String adSource, String slotId, boolean adjustLayout, boolean downloadType, boolean third);

    void renderView(View view, int adId, String adSource, String slotId);
}
