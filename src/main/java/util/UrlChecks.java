package util;

/**
 * The base-address checks under the names PatronHoldTask, PatronDepartmentTask and PreferSearchTask use.
 */
public final class UrlChecks {

    private UrlChecks() {
    }

    public static void checkUrl(String url) {
        ServiceUrlHelper.validateUrl(url);
    }

    public static void checkFormat(String url) {
        ServiceUrlHelper.validateUrl(url);
    }
}
