// Stand-in for the ad SDK's engine info class (outside code not served): the JS engine classes
// only pass it along, so it has no members.
package com.google.android.gms.internal.ads;

public final class zzawv {
}
