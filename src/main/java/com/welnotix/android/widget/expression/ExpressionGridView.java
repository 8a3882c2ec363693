/*
 * One page of the expression panel: a grid of expression codes (pageItems - 1 of them) with a delete
 * cell last. A tap types the code into the bound EditText when it still fits maxLength; the delete
 * cell deletes the selection or the character before the cursor.
 */
package com.welnotix.android.widget.expression;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExpressionGridView extends GridView {

    static final String DELETE = "⌫";

    private final int pageItems;
    private final List<String> cells = new ArrayList<>();
    private EditText editText;
    private boolean isEmoji;
    private int maxLength = Integer.MAX_VALUE;
    private int startIndex;

    public ExpressionGridView(Context context, int pageItems, int columns) {
        super(context);
        this.pageItems = pageItems;
        setNumColumns(columns);
        setGravity(Gravity.CENTER);
        setAdapter(new CellAdapter());
        setOnItemClickListener((parent, view, position, id) -> onCellClick(position));
    }

    /**
     * Fills the page with pageIds (a slice of allIds starting at startIndex); the flags tell the
     * VIP, privilege and meme pages apart and only change nothing but how the codes are typed.
     */
    public void initExpressions(List<String> allIds, List<String> pageIds, boolean vip, boolean privilege,
                                boolean meme, int startIndex) {
        this.startIndex = startIndex;
        cells.clear();
        for (int i = 0; i < pageIds.size() && i < pageItems - 1; i++) {
            cells.add(pageIds.get(i));
        }
        cells.add(DELETE);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void bindEditText(EditText editText, boolean isEmoji) {
        this.editText = editText;
        this.isEmoji = isEmoji;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getStartIndex() {
        return startIndex;
    }

    void onCellClick(int position) {
        if (editText == null || position < 0 || position >= cells.size()) {
            return;
        }
        String code = cells.get(position);
        Editable text = editText.getText();
        if (DELETE.equals(code)) {
            int end = editText.getSelectionEnd() >= 0 ? editText.getSelectionEnd() : text.length();
            int start = editText.getSelectionStart() >= 0 ? editText.getSelectionStart() : end;
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (end > 0) {
                text.delete(end - 1, end);
            }
            return;
        }
        if (text.length() + code.length() > maxLength) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        text.insert(start, code);
    }

    private class CellAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
            cell.setGravity(Gravity.CENTER);
            cell.setText(cells.get(position));
            return cell;
        }
    }
}
