/* Stand-in for the B4X library HttpUtils2's service module httputils2service: used only as a field type. */
package com.ixtemex.grapaye;

public class httputils2service {
}
