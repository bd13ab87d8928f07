package unnamed;

import com.dorvelio.base.GuangQuanApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside SDK factory the application creates its provider with (app id given by
 * the caller). The provider keeps its ready checkers and passes text through unchanged.
 */
public final class SdkFactory {

    private SdkFactory() {
    }

    public static ValueProvider create(GuangQuanApplication app, String appId) {
        return new LocalProvider();
    }

    private static final class LocalProvider implements ValueProvider {
        private final List<StringValidator> checkers = new ArrayList<StringValidator>();

        @Override
        public void handleResult(ImSdkResultCallback callback) {
        }

        @Override
        public String transformText(String text) {
            return text;
        }

        @Override
        public void addReadyChecker(StringValidator checker) {
            checkers.add(checker);
        }
    }
}
