package com.welnotix.android.activity.mobile.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.BankType;
import com.welnotix.android.framework.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bank card form: its continue button turns on only once the name, card number, bank and
 * opening branch are all given, and goes off again when one is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PerfectBankCardTest {

    @Test
    public void continueNeedsNameCardBankAndBranch() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        PerfectBankCard activity = Robolectric.buildActivity(PerfectBankCard.class).create().get();
        TextView next = activity.findViewById(R.id.id_continue_button);
        assertFalse(next.isEnabled());

        ((EditText) activity.findViewById(R.id.id_perfect_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.id_perfect_bank_card)).setText("6222020200112233445");
        ((EditText) activity.findViewById(R.id.id_perfect_bank_open)).setText("北京分行");
        assertFalse(next.isEnabled());

        // what the bank picker hands back for its first row
        BankType bank = BankType.getBankTypes().get(0);
        activity.onPayItemClick(activity.findViewById(R.id.id_select_bank_type), bank);
        assertEquals(bank.getBankName(), ((TextView) activity.findViewById(R.id.item_txt)).getText().toString());
        assertTrue(next.isEnabled());

        ((EditText) activity.findViewById(R.id.id_perfect_bank_card)).setText("");
        assertFalse(next.isEnabled());
    }
}
