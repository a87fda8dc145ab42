/*
 * Keeps the callback API and the overlay id together; both fields are set once in the constructor.
 */
package tiles;

import api.CallbackApi;

/** Provides the tiles of one tile overlay, asking the Dart side through api. */
public class TileProviderController {
    public final CallbackApi api;
    public final String tileOverlayId;

    public TileProviderController(CallbackApi api, String tileOverlayId) {
        this.api = api;
        this.tileOverlayId = tileOverlayId;
    }
}
