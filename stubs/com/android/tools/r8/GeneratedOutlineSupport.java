/* Stand-in for R8's GeneratedOutlineSupport outline holder: imported by an in-tree file, no member is used. */
package com.android.tools.r8;

public class GeneratedOutlineSupport {
}
