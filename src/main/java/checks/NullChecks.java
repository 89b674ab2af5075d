package checks;

import util.ServiceUrlHelper;

/**
 * The base-address checks under the names DispatchTask uses.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkValue(String value) {
        ServiceUrlHelper.validateUrl(value);
    }

    public static void checkParameter(String value) {
        ServiceUrlHelper.validateUrl(value);
    }
}
