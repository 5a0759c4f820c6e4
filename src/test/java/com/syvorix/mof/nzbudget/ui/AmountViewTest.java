/*
 * Checks that AmountView sizes itself from its styled attributes and asks for a new layout when
 * its amount changes, by building it from a Robolectric attribute set and measuring it with no
 * size limit.
 */
package com.syvorix.mof.nzbudget.ui;

import static org.junit.Assert.*;

import android.view.View.MeasureSpec;
import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.TestHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountViewTest {
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void measuresPrefixAndDigitsWithSpacingAfterEveryBlockButTheLast() {
        AmountView view = new AmountView(TestHost.app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.amount, "250").addAttribute(R.attr.prefix, "$")
                .addAttribute(R.attr.size, "20px").addAttribute(R.attr.spacing, "5px").build());
        measure(view);
        // With "$" and "250" there are four 20px blocks and three 5px gaps: 4 × 20 + 3 × 5 = 95.
        assertEquals(95, view.getMeasuredWidth());
        assertEquals(28, view.getMeasuredHeight());
        // Laying the view out clears its pending layout request, so the later check shows that
        // setAmount made a new one.
        view.layout(0, 0, 95, 28);

        view.setAmount(12345);
        assertTrue(view.isLayoutRequested());
        measure(view);
        // "$12345" has six blocks and five gaps: 6 × 20 + 5 × 5 = 145.
        assertEquals(145, view.getMeasuredWidth());
    }

    private static void measure(AmountView view) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
