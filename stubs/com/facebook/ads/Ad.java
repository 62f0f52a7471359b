/* Stand-in for the Facebook Audience Network SDK (see README): an ad. */
package com.facebook.ads;

public interface Ad {
}
