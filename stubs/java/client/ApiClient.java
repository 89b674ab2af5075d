// Compile-only stand-in for an outside-library type (GMS Api.Client) named by merged class DispatchTask (case 4).
package client;

import common.AccountAccessor;
import java.util.Set;

public class ApiClient {
    public boolean needsSignIn() {
        return false;
    }

    public void fetchService(AccountAccessor accessor, Set scopes) {
    }

    public Set defaultScopes() {
        return null;
    }

    public void disconnect(String reason) {
    }
}
