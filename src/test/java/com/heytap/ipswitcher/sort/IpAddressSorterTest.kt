/*
 * Checks that sort puts IPv4 addresses before IPv6 ones, keeps each family's input order, and
 * leaves the input list unchanged.
 */
package com.heytap.ipswitcher.sort

import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress

class IpAddressSorterTest {
    @Test
    fun putsIpv4FirstAndKeepsEachFamilysOrder() {
        val input = listOf("2001:db8::1", "10.0.0.2", "::1", "10.0.0.1", "2001:db8::2")
            .map { InetAddress.getByName(it) }
        // A copy, compared after sorting, to show that sort did not reorder its argument.
        val before = input.toList()

        val sorted = IpAddressSorter().sort(input)

        val expected = listOf("10.0.0.2", "10.0.0.1", "2001:db8::1", "::1", "2001:db8::2")
            .map { InetAddress.getByName(it) }
        assertEquals(expected, sorted)
        assertEquals(before, input)
    }
}
