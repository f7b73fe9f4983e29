/*
 * Callback pair through which ApiRequest relays a server response or failure.
 */
package com.briteto.jyengine.bs;

public interface OnApiRequestListener {
    void onResponse(String result, int sc_id, String ws_url);

    void onFailure(Exception e);
}
