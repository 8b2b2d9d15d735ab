/* Stand-in for the B4X library B4XCollections' module b4xcollections: used only as a field type. */
package com.ixtemex.grapaye;

public class b4xcollections {
}
