/*
 * Walks network interfaces in the order the platform lists them and formats the first usable one,
 * so which card wins depends on that order.
 */
package com.valnoza.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机网卡的物理地址，格式如 00-1A-2B-3C-4D-5E；取第一块已启用的非回环网卡，无则返回空串
 */
public final class MACAddress {

	public String getMACAddress() throws SocketException {
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] address = networkInterface.getHardwareAddress();
			if (address == null || address.length == 0 || networkInterface.isLoopback() || !networkInterface.isUp()) {
				continue;
			}
			StringBuilder mac = new StringBuilder();
			for (byte b : address) {
				// The hyphen goes before every byte but the first, e.g. bytes 0x00 and 0x1A give
				// 00-1A.
				mac.append(mac.length() == 0 ? "" : "-").append(String.format("%02X", b & 0xFF));
			}
			return mac.toString();
		}
		return "";
	}
}
