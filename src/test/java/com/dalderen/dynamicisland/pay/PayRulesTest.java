package com.dalderen.dynamicisland.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalderen.dynamicisland.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    // Price text: rounded to the scale, trailing zeros and dot dropped.
    @Test
    public void priceDropsTrailingZeros() {
        assertEquals("9.9", StringUtils.rvZeroAndDotFormatDoubleNum(9.90, 1));
        assertEquals("10", StringUtils.rvZeroAndDotFormatDoubleNum(10.0, 1));
        assertEquals("9.99", StringUtils.rvZeroAndDotFormatDoubleNum(9.99, 2));
        // 9.96 rounded to one place is 10.0. The trailing zero and the dot are then dropped,
        // giving "10".
        assertEquals("10", StringUtils.rvZeroAndDotFormatDoubleNum(9.96, 1));
    }

    // Alipay result: resultStatus and result are read from PayTask's map, other keys ignored; no map gives no status.
    @Test
    public void aliPayResultReadsStatusAndResult() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"IS1\"}}");
        // An extra key that must not affect the parsed fields.
        raw.put("extendInfo", "x");
        AliPayResult result = new AliPayResult(raw);
        assertEquals("9000", result.getResultStatus());
        assertEquals(raw.get("result"), result.getResult());
        // A null map gives a null status rather than an exception.
        assertNull(new AliPayResult(null).getResultStatus());
    }
}
