/*
 * API answer to an exchange request: the server envelope plus the list of exchange apps that Gson
 * fills.
 */
package com.selnedor.lib.api.response;

import com.selnedor.lib.api.ResponseServer;
import com.selnedor.lib.model.api.AppExchange;

import java.util.List;

public class ResponseAppExchange extends ResponseServer {
    private List<AppExchange> items;

    public List<AppExchange> getItems() {
        return items;
    }
}
