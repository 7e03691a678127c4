/*
 * Declares the contract for reordering a list of IP addresses.
 */
package com.heytap.ipswitcher.sort

import java.net.InetAddress

/**
 * ip地址排序器，用于对ip进行排序
 */
interface AddressSorter {

    fun sort(inetAddresses: List<InetAddress>): List<InetAddress>
}
