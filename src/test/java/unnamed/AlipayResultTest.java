package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Alipay answer as PayRunnable reads it: only 9000 and 8000 count as paid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultTest {

    @Test
    public void paidAnswerGivesItsStatus() {
        // The status is the text inside the braces after resultStatus=. The memo and result parts
        // do not affect it.
        assertEquals("9000", new AlipayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
    }
}
