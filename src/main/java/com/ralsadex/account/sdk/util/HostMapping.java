/*
 * Maps host names to one or more addresses read from a properties-format hosts file on external
 * storage, and rewrites URL hosts to a randomly picked address. Loading fills the shared static
 * map regardless of the enabled flag. Lookups act only when enabled is true and the map is
 * non-empty. Callers toggle enabled and clear the map themselves.
 */
package com.ralsadex.account.sdk.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public final class HostMapping {

	/**
	 * Host name to a ';'-joined address list. Null until the first mapping is added and again
	 * after clearHostMap.
	 */
	private static Map hostMap;
	public static boolean enabled = false;
	private static final String HOSTS_FILE_NAME = "hosts";

	public static synchronized void clearHostMap() {
		if (hostMap != null) {
			hostMap.clear();
			hostMap = null;
		}
	}

	/**
	 * A null or empty filename means "hosts" in the storage root. A missing or empty file or any
	 * read error leaves the map as it was. Entries with empty values are skipped, and new entries
	 * add to existing ones instead of replacing them.
	 */
	public static void loadHostsFile(String filename) {
		File sd = Environment.getExternalStorageDirectory();
		if (sd != null && sd.exists()) {
			StringBuilder sb = new StringBuilder(sd.getAbsolutePath());
			sb.append(File.separator);
			if (TextUtils.isEmpty(filename)) {
				sb.append(HOSTS_FILE_NAME);
			} else {
				sb.append(filename);
			}
			String path = sb.toString();
			File hostFile = new File(path);
			if (hostFile.exists() && hostFile.length() != 0) {
				// find  hosts file
				InputStreamReader streamReader = null;
				try {
					streamReader = new InputStreamReader(
							new FileInputStream(hostFile),
							"utf-8");
					Properties props = new Properties();
					props.load(streamReader);
					if (props.size() != 0) {
						Set<Map.Entry<Object, Object>> entrys = props.entrySet();
						for (Map.Entry<Object, Object> entry : entrys) {
							String value = entry.getValue().toString();
							if (!TextUtils.isEmpty(value)) {
								addHostMapping(entry.getKey().toString(), value);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					//ignore
				} catch (FileNotFoundException e) {
					//ignore
				} catch (IOException e) {
					//ignore
				} finally {
					if (streamReader != null) {
						try {
							streamReader.close();
						} catch (IOException e) {
							//ignore
						}
					}
				}
			}
		}
	}

	/**
	 * A host already present gets the new address appended. Example: "a" then "b" becomes "a;b".
	 * This happens when a file is loaded twice without clearing.
	 */
	private static synchronized void addHostMapping(String host, String address) {
		if (hostMap == null)
			hostMap = new HashMap();
		String tmpAddress = (String) hostMap.get(host);
		if (tmpAddress == null) {
			hostMap.put(host, address);
		} else {
			StringBuilder hostAddressStringBuilder = new StringBuilder(tmpAddress);
			hostAddressStringBuilder.append(";").append(address);
			hostMap.put(host, hostAddressStringBuilder.toString());
		}
	}

	/**
	 * Example: host mapped to "a;b" splits into two addresses, and r = 7 gives index 7 % 2 = 1, so
	 * "b" is used. String.replace swaps every occurrence of the host text in the URL. A malformed
	 * URL is returned unchanged.
	 */
	public static String resolveHost(String url) {
		if (HostMapping.enabled && hostMap != null && hostMap.size() != 0) {
			try {
				URL urlObj = new URL(url);
				String host = urlObj.getHost();
				String mappedAddress = (String) hostMap.get(host);
				if (mappedAddress != null) {
					mappedAddress = "".concat(mappedAddress);
					String[] mappedIPAddresses = mappedAddress.split(";");
					int r = new Random().nextInt(1000000);
					String address = mappedIPAddresses[r % mappedIPAddresses.length];
					url = url.replace(host, address);
				}
			} catch (MalformedURLException e) {
				//ignore
				return url;
			}
		}
		return url;
	}

	/**
	 * Same random choice as resolveHost, but returns the bare address, or the host itself when
	 * nothing is mapped.
	 */
	private static String pickHost(String host) {
		if (HostMapping.enabled && hostMap != null && hostMap.size() != 0) {
			String mappedAddress = (String) hostMap.get(host);
			if (mappedAddress != null) {
				mappedAddress = "".concat(mappedAddress);
				String[] mappedIPAddresses = mappedAddress.split(";");
				int r = new Random().nextInt(1000000);
				return mappedIPAddresses[r % mappedIPAddresses.length];
			}
		}
		return host;
	}
}
