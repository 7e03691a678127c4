/*
 * Builds four addresses from literals, two IPv6 (one of them link-local) and two IPv4, then prints
 * them in input order and in the order IpAddressSorter returns.
 */
package com.heytap.ipswitcher.sort;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host app resolves a name to several addresses and asks the sorter for the order to try. */
@RunWith(RobolectricTestRunner.class)
public class IpSortExample {
    @Test
    public void run() throws Exception {
        List<InetAddress> resolved = new ArrayList<>();
        // Literal addresses are parsed without a name lookup, so this needs no network.
        for (String ip : new String[] {"2001:db8::10", "192.0.2.7", "fe80::1", "198.51.100.3"}) {
            resolved.add(InetAddress.getByName(ip));
        }
        System.out.println("resolved: " + resolved);
        System.out.println("sorted:   " + new IpAddressSorter().sort(resolved));
    }
}
