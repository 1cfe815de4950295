/*
 * Collects the strings the client uses to talk to the server: endpoint paths, full URLs, request
 * parameter keys and the session-key header name. It also holds helpers that build request pieces.
 * Most endpoint constants are paths meant to be appended to BASEURL, a few are complete URLs, and
 * those ending in "?" expect a query string to follow. A request header is made by passing
 * createRandomToken into creatHttpHeadMap, which hashes the token with calSessionKey.
 */
package com.zenbeza.social.net;

import com.zenbeza.social.util.StringUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 和服务端交互网络常量文件
 * 
 */
public class HttpContent {

	/**
	 * Timeout in milliseconds; GetTokenPresenterImpl hands it to DefaultRetryPolicy with zero
	 * retries, giving one 10-second attempt.
	 */
	public static final int EXPIRATION_TIME = 10000;
	/**
	 * BASEURL 加上各接口后缀即为完整请求地址，如登录、注册、忘记密码、得到验证码
	 */
	public static final String BASEURL = "http://login.social.example:8080/";
	/**
	 * Already joined with BASEURL, unlike the suffix constants that follow.
	 */
	public static final String GET_SERVER_INFO_URL = BASEURL+ "sns/get_server?";

	/**
	 * Suffixes ending in "?" take the output of getHttpGetRequestParams directly after them.
	 */
	public static final String LOGIN_URL_SUFIIX = "sns/login?";
	/**
	 * A complete https URL on another host, used without BASEURL; GetTokenPresenterImpl appends
	 * its query string straight after the "?".
	 */
	public static final String GET_TOKEN = "https://api.social.example/sns/access_token?";
	public static final String CHANGE_FRIEND_REMARK = "sns/friend_commit.php?";
	public static final String RIGISTER_URL_SUFIIX = "sns/register?";
	public static final String FORGET_PSW_URL = "sns/forget_pwd?";
	public static final String GET_VIFICATION_CODE = "sns/verify_code?";
	public static final String VERSION_CHECK = "sns/update_msg?";
	public static final String GET_INFO_URL = "sns/info_get?";
	/**
	 * These paths have no trailing "?" and are joined to a base as they stand.
	 */
	public static final String FEEDBACK ="feedback/index.html";
	public static final String POSITS ="points/index.php";
	public static final String POINTS_EXPLAIN ="points/explain.html ";
	public static final String SET_INFO_URL = "sns/info_save?";
	public static final String QUERY_NEWS_TITLE = "sns/get_top_news";
	public static final String SEARCH_ALL = "sns/search_all?";
	public static final String SEARCH_FRIEND_URL = "sns/friendinfo_get?";



	public static final String BL_URL = "h5api/horde_info.php";

	public static final String CHANGE_PASSWORD = "sns/modify_pwd?";// 修改密码

	public static final String FRIEND_GET = "sns/friend_get?";
	/**
	 * From here on, many constants are request parameter keys rather than paths; the string value,
	 * not the Java name, is what the server sees.
	 */
	public static final String FRIEND_UID = "friend_uid";
	public static final String SEX = "sex";
	public static final String NICK = "nick";
	public static final String PAGE = "page";
	public static final String PAGE_SIZE = "pagesize";
	public static final String LANG = "lang";
	public static final String QUERY_SEX = "query_sex";
	public static final String QUERY_ALL = "query_all";
	public static final String QUERY_FRIEND = "query_friend";
	public static final String QUERY_LANG = "query_lang";
	public static final String IMAGES = "images";
	public static final String REPORT_URL = "sns/report?";
	public static final String REPORT_TYPE = "reportType";
	public static final String REPORT_CONTENT = "reportContent";
	public static final String REPORT_MODE = "reportMode";
	/**
	 * 创建圈子的URL
	 */
	public static final String CREATE_CIRLE_URL = "h5api/community_create.php?";

	/**
	 * 创建活动的的URL
	 */
	public static final String DATA_ADD = "h5api/date_add.php?";
	/**
	 * Paths under other prefixes, each ending in "?" for a query string.
	 */
	public static final String RG_API = "rg_api/rg_api.php?";
	public static final String WX_API = "wx/api.php?";

	/**
	 * 创建活动传递参数参数宏定义
	 */
	public static final String HORDE_ID = "hordeID";

	public static final String KEYWORD = "keyword";

	public static final String DST_OID = "dstOID";
	public static final String SRC_UID = "srcUID";

	/**
	 * The key sent is "dateType", whatever the constant's name suggests.
	 */
	public static final String DATA_TYPE = "dateType";
	public static final String NEW_PWD = "new_pwd";
	public static final String OLD_PWD = "old_pwd";
	public static final String PASSWORD = "password";
	public static final String PRIV_TYPE = "priv_type";
	public static final String ACTION = "action";
	public static final String INFO = "info";
	public static final String BK_IMAGE = "sns/bk_image";
	public static final String SIGN = "sign";
	public static final String HOME_LOCATION = "home_location";
	public static final String ALIAS = "alias";
	/**
	 * Coordinate keys with the same names as Position's la and lg fields.
	 */
	public static final String LA = "la";
	public static final String LG = "lg";
	public static final String TYPR = "type";
	public static final String DESCRIPTION = "description";
	public static final String TITLE = "title";

	public static final String LOCAL = "local";
	public static final String TO = "to";
	public static final String ADDFRIEND = "sns/friend_add?";
	public static final String DELETE_FRIEND = "sns/friend_del?";
	public static final String FRIEND_CONFIRM = "sns/friend_confirm?";
	public static final String EMAIL = "email";
	public static final String PHONE = "phone";
	public static final String GENDER_REQUIRE = "genderRequire";
	public static final String CONTENT = "content";
	public static final String WB_SEND = "sns/wb_send?";
	public static final String WB_QUERY_FRIEND = "sns/wb_query_friend?";
	public static final String WB_QUERY = "sns/wb_query?";
	public static final String WB_QUERY_FILTER = "sns/wb_query_filter?";
	public static final String WB_MESSAGE = "sns/wb_message?";
	public static final String WB_MESSAGE_DETELE = "sns/wb_message_delete?";
	public static final String WB_PRAISE = "sns/wb_praise?";

	public static final String WB_CHECK_MSG = "sns/wb_check_msg?";
	public static final String WB_DELETE = "sns/wb_delete?";
	public static final String WB_ID = "wb_id";
	public static final String STATUS = "status";
	public static final String MY_UID = "myUID";
	public static final String NEARBY_PEOPLE = "hw_comm/comm?";
	public static final String ICON = "icon";
	public static final String AGE = "age";
	public static final String FID = "fid";
	public static final String NAME = "name";
	public static final String WEIGHT = "weight";
	public static final String HEIGHT = "height";
	public static final String BIRTHDAY = "birthday";
	public static final String MSG = "msg";
	public static final String MSG_CENTRE = "h5api/system_msg.php";

	public static final String PARENT_ID = "parentID";

	public static final String COUNTRY_ID = "countryID";
	public static final String CITY_ID = "cityID";
	public static final String PROVINCE_ID = "provinceID";

	public static final String V_TYPE = "vtype";
	public static final String BZ_DESC = "bz_desc";
	public static final String BZ_PHONE = "bz_phone";
	public static final String BZ_BQ = "bz_bq";
	public static final String LOCATION = "location";
	public static final String USER_ID = "user_id";
	public static final String HTTP_TYPE_KEY = "httpTypeKey";
	public static final String IMAGE = "image";
	public static final String REPLY_ID = "reply_id";
	/**
	 * CatchExceptionUtil sends the user id under this key, and the app version under VERSION.
	 */
	public static final String UID = "uid";
	public static final String TOKEN = "token";
	public static final String USERID = "userId";
	public static final String ACTION_TIME = "actionTime";
	public static final String SOFT_WARE_NAME = "softwareName";
	public static final String PAID_TYPE = "paidType";
	public static final String SHUTTLE_TYPE = "shuttleType";
	public static final String PLACE_INFO = "placeInfo";
	/**
	 * Same key as NICK, so the two constants are interchangeable.
	 */
	public static final String USER_NICK = "nick";
	public static final String GROUP_TRANSFER = "sns/group_transfer?";
	public static final String GROUPID = "groupID";
	public static final String GID = "gid";
	public static final String H5 = "h5";
	public static final String HW_TYPE = "hw_type";
	public static final String MAC = "mac";
	public static final String VERSION = "version";
	/**
	 * 会话密钥请求头
	 */
	public static final String SESSION_KEY = "session-key";
	public static final String CODE = "code";

	public static final String ADD_USER_ID = "add_user_id";
	public static final String DEL_USER_ID = "del_user_id";
	public static final String ADD_BLACK_LIST = "sns/addblack?";
	public static final String DELETE_BLACK_LIST = "sns/delblack?";
	public static final String BLACK_LIST = "sns/blacklist?";

	public static final String BLACK_UID = "black_uid";

	/**
	 * Third-party page paths without a query part.
	 */
	public static final String GAME = "thirdparty/games/games";
	
	public static final String SHOP = "thirdparty/brand/index";
	public static final String QUERY_NEWS_TYPE = "h5api/loadNewsType.php";

	/**
	 * One generator shared by every createRandomToken call.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String createRandomToken() {

		// nextDouble gives a value in [0, 1), so the token is the decimal text of a number in [0,
		// 1000); for example, 0.25 becomes "250.0".
		String sts = String.valueOf(RANDOM.nextDouble() * 1000);
		return sts;
	}

	/**
	 * 计算会话秘钥，即请求头参数session-key
	 * 
	 * @param token
	 *            标记参数，
	 * @return
	 */
	public static String calSessionKey(String token) {
		// Wraps the token between two fixed strings and returns StringUtil.getMD5Str of the
		// result, so the same token always yields the same key.
		String session_key = StringUtil.getMD5Str("YOUR_SALT_PREFIX" + token + "YOUR_SALT_SUFFIX");
		return session_key;
	}

	/**
	 * 得到get传参的字符型
	 * 
	 * @param params
	 * @return
	 */
	public static String getHttpGetRequestParams(Map<String, String> params) {

		// Puts "&" before every entry except the first; for a map holding uid=5 and page=2, the
		// result is "uid=5&page=2" or the reverse, following the map's iteration order.
		boolean falg = false;

		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {

			if (falg) {
				sb.append("&");
			}
			// Keys and values are appended as they are, and a null value becomes the text "null";
			// an empty map returns an empty string.
			sb.append(entry.getKey() + "=" + entry.getValue());
			falg = true;
		}
		return sb.toString();
	}

	/**
	 * 根据HTTP服务器要求制定HttpHeader
	 * 
	 * @param sts
	 * @return
	 */
	public static Map<String, String> creatHttpHeadMap(String sts) {

		Map<String, String> map = new HashMap<String, String>();
		// The header carries only the hash; the raw token from createRandomToken is not put in the
		// map.
		map.put(SESSION_KEY, calSessionKey(sts));

		return map;

	}

}
