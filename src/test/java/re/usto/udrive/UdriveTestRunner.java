package re.usto.udrive;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the app's server setting at loopback before any of the app's classes load.
 */
public class UdriveTestRunner extends RobolectricTestRunner {

    static {
        System.setProperty("udrive.server", "http://127.0.0.1:9");
    }

    public UdriveTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
