/*
 * Single-method callback interface; implementers decide what updatePreview does, since nothing
 * here constrains it.
 */
package com.welnotix.android.helper;

public interface UpdatePreView {
    public void updatePreview();
}
