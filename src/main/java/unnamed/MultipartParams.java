/*
 * Marks a request as multipart and supplies its file and text parts.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public interface MultipartParams {
    Map<String, File> getFileParams();

    Map<String, String> getStringParams();
}
