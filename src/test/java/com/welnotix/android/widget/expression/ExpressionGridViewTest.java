package com.welnotix.android.widget.expression;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** An expression page types its codes into the bound input while they fit, and its last cell deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpressionGridViewTest {

    @Test
    public void typesWhileItFitsAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ids = Arrays.asList("/f01", "/f02", "/f03");
        ExpressionGridView page = new ExpressionGridView(activity, 3, 3);
        page.initExpressions(ids, ids, false, false, false, 0);
        EditText input = new EditText(activity);
        page.bindEditText(input, true);
        page.setMaxLength(9);

        page.onCellClick(0);
        page.onCellClick(1);
        assertEquals("/f01/f02", input.getText().toString());
        // a third code would pass the limit of 9 characters
        page.onCellClick(0);
        assertEquals("/f01/f02", input.getText().toString());
        // the page holds two codes (3 cells less the delete cell), the last cell deletes one character
        page.onCellClick(2);
        assertEquals("/f01/f0", input.getText().toString());
    }
}
