/*
 * Banks a star can bind for withdrawal; getBankTypes() lists them for the bank picker.
 */
package com.welnotix.android.cloudapi.config;

import com.valmenix.yuanquan.R;

import java.util.ArrayList;
import java.util.List;

public class BankType {
    /**
     * Order here is the order getBankTypes() returns, and so the order of the bank picker; adding
     * a name adds a row.
     */
    private static final String[] BANK_NAMES = {
            "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中国邮政储蓄银行"
    };

    private final String bankName;

    public BankType(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Builds fresh BankType objects in a new list on each call, so a caller may sort or trim its
     * list without affecting later calls.
     */
    public static List<BankType> getBankTypes() {
        List<BankType> types = new ArrayList<>();
        for (String name : BANK_NAMES) {
            types.add(new BankType(name));
        }
        return types;
    }

    public String getBankName() {
        return bankName;
    }

    public String getName() {
        return bankName;
    }

    public int getIconRes() {
        return R.drawable.data_pay_bank;
    }
}
