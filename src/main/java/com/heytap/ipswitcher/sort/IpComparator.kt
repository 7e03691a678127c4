/*
 * Ranks IPv4 as 0 and anything else as 1, then subtracts, so the result is only -1, 0 or 1; stable
 * sorts keep each family's own order.
 */
package com.heytap.ipswitcher.sort

import java.net.Inet4Address
import java.net.InetAddress

/**
 * IPv4 addresses come before IPv6 ones; addresses of one family tie.
 */
object IpComparator : Comparator<InetAddress> {
    override fun compare(a: InetAddress, b: InetAddress): Int = rank(a) - rank(b)

    private fun rank(address: InetAddress): Int = if (address is Inet4Address) 0 else 1
}
