/*
 * Implements AddressSorter by delegating the ordering to IpComparator.
 */
package com.heytap.ipswitcher.sort

import java.net.InetAddress

class IpAddressSorter : AddressSorter {
    override fun sort(inetAddresses: List<InetAddress>): List<InetAddress> {
        // sortedWith returns a new stably sorted list and leaves the input unchanged.
        return inetAddresses.sortedWith(IpComparator)
    }
}
