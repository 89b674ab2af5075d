package app.config;

import util.ServiceUrlHelper;

/**
 * The base-address checks under the names ItemInfoTask and FavoriteFolderTask use.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    public static void setLanguageHeader(String url) {
        ServiceUrlHelper.validateUrl(url);
    }

    public static void setServerAddress(String url) {
        ServiceUrlHelper.validateUrl(url);
    }
}
