/*
 * Gives OkHttp a DNS resolver that returns the system's addresses for a host, reordered so IPv4
 * addresses come before all others.
 */
package com.galvolio.api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class ApiDns implements Dns {
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) {
            // 域名不能为空
            throw new UnknownHostException("hostname == null");
        } else {
            try {
                //IPv4地址排在前面，其余地址排在后面
                List<InetAddress> inetAddressList = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        // Inserting at index 0 puts IPv4 first but reverses their order: IPv4 A, B
                        // and IPv6 C resolve to B, A, C.
                        inetAddressList.add(0, address);
                    } else {
                        inetAddressList.add(address);
                    }
                }
                return inetAddressList;
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behaviour");
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }
}
