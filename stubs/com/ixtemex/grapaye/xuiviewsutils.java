/* Stand-in for the B4X library XUI Views' module xuiviewsutils: used only as a field type. */
package com.ixtemex.grapaye;

public class xuiviewsutils {
}
