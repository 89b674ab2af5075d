// Compile-only stand-in for an outside-library type (GMS GoogleApiManager connection callback) named by merged class DispatchTask (case 4).
package api;

import client.ApiClient;
import common.AccountAccessor;
import java.util.Map;
import java.util.Set;

public class ServiceCallback {
    public Manager manager;
    public Object apiKey;
    public boolean connected;
    public ApiClient client;
    public AccountAccessor accountAccessor;
    public Set scopes;

    public static class Manager {
        public Map connections;
    }
}
