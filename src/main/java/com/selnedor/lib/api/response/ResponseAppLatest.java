/*
 * API answer to a latest-apps request: the server envelope plus the list of apps that Gson fills.
 */
package com.selnedor.lib.api.response;

import com.selnedor.lib.api.ResponseServer;
import com.selnedor.lib.model.api.AppLatest;

import java.util.List;

public class ResponseAppLatest extends ResponseServer {
    private List<AppLatest> items;

    public List<AppLatest> getItems() {
        return items;
    }
}
