package unnamed;

import android.text.TextUtils;

/**
 * The answer string of Alipay's PayTask.pay, written "resultStatus={9000};memo={...};result={...}".
 * "9000" means paid, "8000" means the payment is being confirmed; anything else is unpaid.
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Empty input leaves resultStatus null, which counts as unpaid.
            return;
        }
        // Fields are split on ';' and only resultStatus is kept; memo and result are not read.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        // lastIndexOf keeps a value that itself holds '}' whole. A part without "={...}", such as
        // "resultStatus=9000", gives null.
        int end = part.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return part.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
