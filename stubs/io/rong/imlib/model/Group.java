// Stand-in for RongCloud's io.rong.imlib.model.Group (not served): id, name and portrait of a group.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Mutable holder of a group's id, name and portrait; extra is set only through its setter.
 */
public class Group {
    private String id;
    private String name;
    private Uri portraitUri;
    private String extra;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Uri getPortraitUri() { return portraitUri; }
    public void setPortraitUri(Uri uri) { this.portraitUri = uri; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
