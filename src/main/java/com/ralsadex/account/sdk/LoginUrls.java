/*
 * Builds the URLs of the hosted account pages (login, register, forgot password, verify active,
 * active and OAuth) from a base URL held in static state. loadDomainConfig fills that state: brand
 * from manifest meta-data, and a domain taken from meta-data or a properties file, mapped to the
 * global, China or test login host, then optionally rewritten through HostMapping. buildWebUrl and
 * the private page builders read baseUrl and brand at call time. Calls made before
 * loadDomainConfig get the global host and an empty brand.
 */
package com.ralsadex.account.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.ralsadex.account.sdk.util.ManifestReader;
import com.ralsadex.account.sdk.util.HostMapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class LoginUrls {

	private static final String ACCOUNT_PATH = "account/";
	private static final String WAP_PAGE_PATH = "page/rel/wap/";
	private static final String WEB_PAGE_PATH = "page/rel/web/";

	private static final String LOGIN_GLOBAL_URL = "https://login.alcatelonetouch.com/";
	private static final String LOGIN_TEST_URL = "https://logintest.tclclouds.com/";
	private static final String LOGIN_CN_URL = "https://login.tclclouds.com/";

	private static final String GLOBAL_DOMAIN = "GLOBAL";
	private static final String CHINA_DOMAIN = "CHINA";
	private static final String DEFAULT_DOMAIN = GLOBAL_DOMAIN;

	// send request default domain
	private static String baseUrl = LOGIN_GLOBAL_URL;
	/**
	 * Sent as the brand query value on every page except OAuth; replaced only when the manifest
	 * meta-data value is non-empty.
	 */
	private static String brand = "";

	/**
	 * get current url domain
	 */
	public static String getBaseUrl() {
		return baseUrl;
	}


	private static final String LOGIN_PAGE = "login.html";
	private static final String REG_PAGE = "reg.html";
	private static final String FORGOT_PAGE = "forgot.html";
	private static final String VERIFY_ACTIVE_PAGE = "verify_active.html";
	private static final String ACTIVE_PAGE = "active.html";
	private static final String GLOBAL_OAUTH_PAGE = "global_oauth.html";

	private static final String UPLOAD_PIC = "uploadpic";
	private static final String UPDATE_USER_INFO = "updateuserinfo";

	/**
	 * Picks the page by action 0 to 5 and appends a query string built with String.format, so each
	 * argument is inserted as given. A null username or token renders as the text "null".
	 */
	public static String buildWebUrl(int action, int sdkType, String bindOrigin, String token, String username,
			int active, long showThirdLogin, int bannerHeight, String bannerColor,
			String url, String clientID) {

		// A null or empty bindOrigin, or any value not matched below, leaves required empty.
		String required = "";
		if (!TextUtils.isEmpty(bindOrigin)) {
			if ("AUTH".equals(bindOrigin)) {
				required = "";
			}
			else if ("EMAIL_ONLY_AUTH".equals(bindOrigin)) {
				required = "email";
			}
			else if ("PHONE_ONLY_AUTH".equals(bindOrigin)) {
				required = "phone";
			}
			else if ("EMAIL_PHONE_ONLY_AUTH".equals(bindOrigin)) {
				// Rejected before any URL is built, so callers get an exception rather than a
				// page.
				throw new IllegalArgumentException("authType == EMAIL_PHONE_ONLY_AUTH");
			}
			else if ("ACTIVATE_AUTH".equals(bindOrigin)) {
				// An active value of 2 gives email and 3 gives phone; any other value, including
				// 0, gives "active".
				if (active == 2) {
					required = "email";
				} else if (active == 3) {
					required = "phone";
				} else {
					required = "active";
				}
			}
		}

		// sdkType 1 or 2 overrides the bindOrigin choice. Example: PHONE_ONLY_AUTH with sdkType 1
		// gives required=email.
		if (sdkType == 1) {
			required = "email";
		} else if (sdkType == 2) {
			required = "phone";
		}

		// Always sent; with no brand configured the URL ends in "&brand=" with an empty value.
		String brandStr = "&brand=";
		if (!TextUtils.isEmpty(brand)) {
			brandStr = "&brand=" + brand;
		}
		String heightStr = "";
		// Zero or negative heights are left out of the query.
		if (bannerHeight > 0) {
			heightStr = "&bannerHeight=" + bannerHeight;
		}
		String colorStr = "";
		if (!TextUtils.isEmpty(bannerColor)) {
			colorStr = "&bannerColor=" + bannerColor;
		}

		String target;
		switch (action) {
			// login
			case 0:
				String login = "?required=%s&authType=%s&showWhichThirdLogin=%s";
				// Example: required "email", bindOrigin EMAIL_ONLY_AUTH and showThirdLogin 3 give
				// "?required=email&authType=EMAIL_ONLY_AUTH&showWhichThirdLogin=3", followed by
				// the banner and brand parts.
				target = String.format(login, required, bindOrigin, showThirdLogin);
				target = buildLoginPageUrl() + target + heightStr + colorStr + brandStr;
				break;

			// register
			case 1:
				String reg = "?showWhichThirdLogin=%s";
				target = String.format(reg, showThirdLogin);
				target = buildRegUrl() + target + heightStr + colorStr + brandStr;
				break;

			// forgot password
			case 2:
				String forgot = "?showWhichThirdLogin=%s";
				target = String.format(forgot, showThirdLogin);
				target = buildForgotUrl() + target + heightStr + colorStr + brandStr;
				break;

			// verify active
			case 3:
				String verify_active = "?username=%s&token=%s&required=%s&showWhichThirdLogin=%s";
				target = String.format(verify_active, username, token, required, showThirdLogin);
				target = buildVerifyActiveUrl(active) + target + heightStr + colorStr + brandStr;
				break;

			// active
			case 4:
				String active_page = "?username=%s&required=%s&token=%s&showWhichThirdLogin=%s";
				target = String.format(active_page, username, required, token, showThirdLogin);
				target = buildActiveUrl() + target + heightStr + colorStr + brandStr;
				break;

			// global oauth
			case 5:
				// OAuth uses the web path rather than wap and gets no banner or brand parameters.
				String global_oauth = "?client_id=%s&redirect_uri=%s" +
						"&response_type=code&state=em&scope=get_user_info";
				target = String.format(global_oauth, clientID, url);
				target = buildGlobalOauthUrl() + target;
				break;
			default:
				// Any action outside 0 to 5.
				throw new IllegalArgumentException("unknown web action");
		}
		return target;
	}

	/**
	 * The domain starts as GLOBAL, is replaced by the domain version meta-data if present, then by
	 * the properties file value. Any failure while reading the file keeps the earlier choice.
	 */
	public static void loadDomainConfig(Context context) {
		Context appContext = context.getApplicationContext();
		String brand = ManifestReader.getMetaDataString(appContext, "TCL_SDK_BRAND");
		if (!TextUtils.isEmpty(brand)) {
			LoginUrls.brand = brand;
		}
		String version = ManifestReader.getMetaDataString(appContext, "TCL_SDK_DOMAIN_VERSION");
		String domain = TextUtils.isEmpty(version) ? DEFAULT_DOMAIN : version;

		InputStream is = null;
		InputStreamReader isr = null;
		try {
			String dir;
			// From Android M on without read permission, the file is looked up in the first
			// app-specific external "confs" directory; otherwise it is looked up in the external
			// storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context
					.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(),
							Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				File[] dirs = ContextCompat.getExternalFilesDirs(context, "confs");
				if (dirs == null || dirs.length == 0) {
					// Caught below and logged, so the domain from meta-data stays in effect.
					throw new IOException("cannot read external files dir confs");
				}
				dir = dirs[0].getAbsolutePath();
			} else {
				dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}

			final String filename = dir + File.separator + "tcl_sdk_domain_version" +
					".properties";
			File confFile = new File(filename);
			// A file on storage takes precedence over the bundled asset of the same name. A
			// missing asset throws, and the throw is caught below.
			if (confFile.exists()) {
				is = new FileInputStream(confFile);
			} else {
				is = appContext.getAssets()
						.open("tcl_sdk_domain_version.properties");
			}
			isr = new InputStreamReader(is, "utf-8");
			Properties prop = new Properties();
			prop.load(isr);
			// If the file loads but has no domain_version key, this yields GLOBAL and overrides
			// any meta-data value.
			String property = prop.getProperty("domain_version", DEFAULT_DOMAIN);
			if (!TextUtils.isEmpty(property))
				domain = property;
		} catch (RuntimeException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}

		// Matching ignores case. Any other value, for example "cn" or "TEST", selects the test
		// host.
		if (GLOBAL_DOMAIN.equalsIgnoreCase(domain)) {
			baseUrl = LOGIN_GLOBAL_URL;
		} else if (CHINA_DOMAIN.equalsIgnoreCase(domain)) {
			baseUrl = LOGIN_CN_URL;
		} else {
			baseUrl = LOGIN_TEST_URL;
		}

		// Host remapping runs only with read permission. The flag is switched on around one
		// lookup, and the map is cleared afterwards, so later resolveHost calls return their input
		// unchanged until hosts are loaded again.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process
						.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			HostMapping.enabled = true;
			HostMapping.loadHostsFile(null);
			baseUrl = HostMapping.resolveHost(baseUrl);
			HostMapping.clearHostMap();
			HostMapping.enabled = false;
		}
	}

	/**
	 * Wap pages live under page/rel/wap/ and web pages under page/rel/web/; both are appended
	 * directly to baseUrl, which ends in a slash.
	 */
	private static String buildWapUrl(String page) {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append(WAP_PAGE_PATH).append(page);
		return sb.toString();
	}

	private static String buildVerifyActiveUrl(int active) {
		return buildWapUrl(VERIFY_ACTIVE_PAGE);
	}

	private static String buildLoginPageUrl() {
		return buildWapUrl(LOGIN_PAGE);
	}

	private static String buildWebPageUrl(String page) {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append(WEB_PAGE_PATH).append(page);
		return sb.toString();
	}

	private static String buildRegUrl() {
		return buildWapUrl(REG_PAGE);
	}

	private static String buildLoginUrl() {
		return buildWapUrl(LOGIN_PAGE);
	}

	private static String buildForgotUrl() {
		return buildWapUrl(FORGOT_PAGE);
	}

	private static String buildActiveUrl() {
		return buildWapUrl(ACTIVE_PAGE);

	}

	private static String buildGlobalOauthUrl() {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append(WEB_PAGE_PATH).append(GLOBAL_OAUTH_PAGE);
		return sb.toString();
	}

	/**
	 * account updateuserinfo & uploadpic
	 */

	private static String buildAccountUrl(String api) {
		StringBuffer sb = new StringBuffer(baseUrl);
		sb.append(ACCOUNT_PATH).append(api);
		return HostMapping.resolveHost(sb.toString());
	}

	private static String buildUpdateUserInfoUrl() {
		return buildAccountUrl(UPDATE_USER_INFO);
	}

	private static String buildUploadPicUrl() {
		return buildAccountUrl(UPLOAD_PIC);
	}
}
