/*
 * Walks the first-run agreement flow. IslandActivity shows PrivateDialog while SpUtils marks the
 * app as first-run, and the dialog's links start AgreementActivity with an int "type" extra.
 * Agreeing or declining decides both the first-run flag and whether the activity finishes.
 * AgreementActivity is then built directly with type 1 and type 2 to check each one's text, title
 * and back button.
 */
package com.dalderen.dynamicisland.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.dialog.PrivateDialog;
import com.dalderen.dynamicisland.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgreementFlowTest {

    /**
     * The Robolectric application, shared by SpUtils.setFirst and isFirst so that the flag the
     * dialog writes is the one read back.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Forcing first-run before each test makes IslandActivity show the dialog during setup.
        SpUtils.setFirst(mContext, true);
    }

    // First launch shows PrivateDialog; its links open AgreementActivity 1 / 2, 同意 marks the app not first.
    @Test
    public void firstRunDialogLinksAndAgree() {
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivateDialog && dialog.isShowing());

        // text3 and text4 start the agreement with types 1 and 2. The content's single clickable
        // span also opens type 2, and none of these links closes the dialog.
        dialog.findViewById(R.id.text3).performClick();
        assertAgreement(shadowOf(activity).getNextStartedActivity(), 1);
        dialog.findViewById(R.id.text4).performClick();
        assertAgreement(shadowOf(activity).getNextStartedActivity(), 2);
        TextView content = dialog.findViewById(R.id.dlg_tv_content);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(content);
        assertAgreement(shadowOf(activity).getNextStartedActivity(), 2);
        assertTrue(dialog.isShowing());

        // Agreeing dismisses the dialog and clears first-run, while IslandActivity keeps running.
        dialog.findViewById(R.id.dlg_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SpUtils.isFirst(mContext));
        assertFalse(activity.isFinishing());
    }

    // 不同意 toasts, finishes the screen and leaves the app on first run.
    @Test
    public void firstRunDeclineToastsAndFinishes() {
        IslandActivity activity = Robolectric.buildActivity(IslandActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("请同意用户协议才能使用软件！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(SpUtils.isFirst(mContext));
    }

    // Type 1 shows the service agreement with app and company names, type 2 the privacy policy; back closes.
    @Test
    public void agreementTextByTypeAndBackCloses() {
        String app = mContext.getString(R.string.app_name);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                new Intent(mContext, AgreementActivity.class).putExtra("type", 1)).setup().get();
        String text = ((TextView) agreement.findViewById(R.id.content1)).getText().toString();
        // The type 1 text begins with the app name plus the agreement heading, and it names the
        // company from R.string.company_name inside a fixed prefix and suffix.
        assertTrue(text.startsWith(app + "软件服务协议"));
        assertTrue(text.contains("深圳市" + mContext.getString(R.string.company_name) + "科技有限公司"));
        assertEquals("服务协议", agreement.getTitle().toString());
        // The back view finishes the activity itself.
        agreement.findViewById(R.id.back).performClick();
        assertTrue(agreement.isFinishing());

        AgreementActivity privacy = Robolectric.buildActivity(AgreementActivity.class,
                new Intent(mContext, AgreementActivity.class).putExtra("type", 2)).setup().get();
        text = ((TextView) privacy.findViewById(R.id.content1)).getText().toString();
        assertTrue(text.startsWith(app + "隐私政策"));
        // The type 2 text must not contain the service-agreement heading, so the two types load
        // different bodies.
        assertFalse(text.contains("软件服务协议"));
        assertEquals("隐私政策", privacy.getTitle().toString());
    }

    /**
     * The class name on the intent's component proves that the target is AgreementActivity. A
     * missing "type" extra reads as 0 and so fails either expected value.
     */
    private static void assertAgreement(Intent intent, int type) {
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
    }
}
