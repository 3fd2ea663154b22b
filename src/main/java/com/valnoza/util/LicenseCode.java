package com.valnoza.util;

/**
 * Stand-in: the vendor's licence check cannot be had, so this always refuses (returns false) and
 * the program runs in its trial. No code, key or setting passes it.
 */
public final class LicenseCode {

	public boolean checkLicenseCode(String softMACCode, String softUserNumberCode, String softUseTimeCode, String softLicenseCode) {
		return false;
	}
}
