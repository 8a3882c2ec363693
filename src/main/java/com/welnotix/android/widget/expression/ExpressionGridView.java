/*
 * One page of the expression panel: a grid of the page's expression codes plus a delete cell at the
 * end. Tapping a code inserts it at the cursor of the bound EditText (unless that would pass the
 * max length); tapping delete removes the character before the cursor.
 */
package com.welnotix.android.widget.expression;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExpressionGridView extends GridView {
    private static final String DELETE = "\u232B";
    private final int pageSize;
    private final List<String> codes = new ArrayList<>();
    private EditText editText;
    private boolean isEmoji;
    private int maxLength = Integer.MAX_VALUE;
    private boolean meme;
    private boolean vip;
    private boolean privilege;
    private int offset;

    public ExpressionGridView(Context context, int pageSize, int columns) {
        super(context);
        this.pageSize = pageSize;
        setNumColumns(columns);
        setGravity(Gravity.CENTER);
        setOnItemClickListener((parent, view, position, id) -> onCellClicked(position));
    }

    public void initExpressions(List<String> allIds, List<String> pageIds, boolean meme, boolean vip, boolean privilege, int offset) {
        this.meme = meme;
        this.vip = vip;
        this.privilege = privilege;
        this.offset = offset;
        codes.clear();
        codes.addAll(pageIds);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Math.min(codes.size() + 1, Math.max(pageSize, 1));
            }

            @Override
            public Object getItem(int position) {
                return position < codes.size() ? codes.get(position) : DELETE;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setText((String) getItem(position));
                return cell;
            }
        });
    }

    public void bindEditText(EditText editText, boolean isEmoji) {
        this.editText = editText;
        this.isEmoji = isEmoji;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getOffset() {
        return offset;
    }

    private void onCellClicked(int position) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int cursor = Math.max(0, editText.getSelectionStart());
        if (position >= codes.size()) {
            if (cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
            return;
        }
        String code = codes.get(position);
        if (text.length() + code.length() > maxLength) {
            return;
        }
        text.insert(cursor, code);
    }
}
