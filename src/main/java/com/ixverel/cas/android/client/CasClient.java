/*
 * Logs a user in against a CAS server in three HTTP steps, then reads the user's profile from the
 * validation XML. login first calls getLoginKey, which sends a timestamped token to /login and
 * gets back lt, execution and a session cookie. getSt then posts the credentials with those values
 * and that cookie, takes the service ticket from the Location redirect and keeps the TGC cookie in
 * the tgc field. getUserInfo sends the ticket to /serviceValidate for the XML. tgc is the only
 * state shared between calls: getTgc returns null until a login has succeeded, and check can send
 * that cookie back to /login.
 */
package com.ixverel.cas.android.client;

import com.ixverel.cas.android.client.model.LoginKey;
import com.ixverel.cas.android.client.model.LoginResult;
import com.ixverel.cas.android.client.model.User;
import com.ixverel.cas.android.client.utils.Encoder;
import com.ixverel.cas.android.client.utils.HttpUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CasClient {
	/**
	 * CAS服务器地址
	 */
    private String casServer;

    /**
     * 当前服务器
     */
    private String service;

    /**
     * 密钥
     */
    private String pwd;

    /**
     * 渠道号
     */
    private String corpid;

    /**
     * Name=value part of the TGC Set-Cookie header from the latest successful getSt; null before
     * any login, and an empty string if that response set no TGC cookie, since "".split(";")
     * yields one empty element.
     */
    private String tgc;

    /**
     * Only stores the settings; no request is sent until login or check is called.
     */
    public CasClient(String casServer, String service, String corpid, String pwd) {
        this.casServer = casServer;
        this.service = service;
        this.pwd = pwd;
        this.corpid = corpid;
    }

    /**
     * 根据时间戳生成token
     * token = urlEncode(md5(corpid + timestamp + pwd))
     */
    public String getToken(String timestamp) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The three values are joined with no separator, in the order corpid, timestamp, pwd, so
        // the same timestamp must be sent alongside the token for the hash to be reproducible.
        String token = Encoder.md5(corpid + timestamp + pwd);
        // The token is appended to the params string in getLoginKey as is, so it is URL-encoded
        // here.
        token = Encoder.urlEncode(token);
        return token;
    }

    /**
     * Returns the cookie pair captured by getSt, in the form that check takes as its cookie
     * argument.
     */
    public String getTgc() {
        return tgc;
    }

    /**
     * 登陆方法
     */
    public User login(String username, String password) throws Exception {
        LoginKey lk = null;
        // Each remote step's failure is printed and rethrown as a new Exception with a fixed
        // message naming the step, so the caller learns which stage failed but not the original
        // cause.
        try {
            lk = getLoginKey();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("CAS\u670d\u52a1\u5668getLoginKey\u53d1\u751f\u5f02\u5e38");
        }

        LoginResult lr = null;
        try {
            lr = getSt(username, password, lk);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("CAS\u670d\u52a1\u5668getSt\u53d1\u751f\u5f02\u5e38");
        }
        // getSt reports false when the server sent no Location redirect, which login treats as
        // wrong credentials rather than a server fault.
        if (!lr.isLogResult()) {
            throw new Exception("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
        }

        String userinfo = null;
        try {
            userinfo = getUserInfo(lr.getSt());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("CAS\u670d\u52a1\u5668getUserInfo\u53d1\u751f\u5f02\u5e38");
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Refusing DOCTYPE declarations stops the parser from processing entities defined in
            // the server's reply; if the parser lacks the feature, it is used as is.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser does not support this feature
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Parse errors here are not wrapped and reach the caller as thrown by the parser.
        Document document = db.parse(new ByteArrayInputStream(userinfo.getBytes("UTF-8")));

        User user = new User();
        // uid is the one required field: if it is missing, login fails; every other tag is
        // optional and leaves its User field unset.
        Node uid = firstChild(document, "cas:uid");
        if (uid == null) {
            throw new Exception("CAS\u670d\u52a1\u5668getUserInfo\u53d1\u751f\u5f02\u5e38");
        }
        Node userName = firstChild(document, "cas:username");
        Node realname = firstChild(document, "cas:realname");
        Node jobId = firstChild(document, "cas:jobId");
        Node jobName = firstChild(document, "cas:jobName");
        Node familyId = firstChild(document, "cas:familyId");
        Node familyName = firstChild(document, "cas:familyName");
        Node mobile = firstChild(document, "cas:mobile");
        Node email = firstChild(document, "cas:email");
        Node disable = firstChild(document, "cas:disable");
        Node createtime = firstChild(document, "cas:createtime");
        Node openid = firstChild(document, "cas:openid");

        // Each field is copied from its text node's value; a tag that is present but empty got
        // null from firstChild and is skipped too.
        if (uid != null)user.setUid(uid.getNodeValue());
        if (userName != null)user.setUsername(userName.getNodeValue());
        if (realname != null)user.setRealname(realname.getNodeValue());
        if (jobId != null)user.setJobId(jobId.getNodeValue());
        if (jobName != null)user.setJobName(jobName.getNodeValue());
        if (familyId != null)user.setFamilyId(familyId.getNodeValue());
        if (familyName != null)user.setFamilyName(familyName.getNodeValue());
        if (mobile != null)user.setMobile(mobile.getNodeValue());
        if (email != null)user.setEmail(email.getNodeValue());
        if (disable != null)user.setDisable(disable.getNodeValue());
        if (createtime != null)user.setCreatetime(createtime.getNodeValue());
        if (openid != null)user.setOpenid(openid.getNodeValue());

        return user;
    }

    /**
     * 标签的第一个子节点，服务端未返回该标签时为null
     */
    private static Node firstChild(Document document, String tag) {
        // The factory is not namespace-aware, so the "cas:" prefix is matched literally as part of
        // the tag name; item(0) is null when no element matches. For <cas:jobId>7</cas:jobId> the
        // first child is the text node holding 7.
        Node node = document.getElementsByTagName(tag).item(0);
        return node == null ? null : node.getFirstChild();
    }

    /**
     * 获取cookie、lt和execution
     * @return 登陆key对象
     * @throws Exception
     */
    private LoginKey getLoginKey() throws Exception {
        // Second-precision timestamp in the device's default time zone; the same string goes into
        // the query and into the token hash.
        Date d = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = formatter.format(d);
        String params = "app=true&service=" + service + "&timestamp=" + timestamp + "" +
                "&corpid=" + corpid + "&token=" + getToken(timestamp);

        HttpUtils utils = new HttpUtils();
        HttpURLConnection c = utils.sendRequest(casServer + "/login", params, "");
        String cookie = c.getHeaderField("Set-Cookie");

        String response = utils.getResponse(c);
        // The body holds two space-separated words: on success lt then execution, e.g. "LT-1 e1s1"
        // gives lt LT-1 and execution e1s1; a body containing "fail" instead uses its second word
        // as the exception message.
        if (response.contains("fail")) {
            throw new Exception(response.split(" ")[1]);
        }
        LoginKey key = new LoginKey();
        // Only the text before the first ';' is kept, dropping attributes: "JSESSIONID=abc;
        // Path=/cas" becomes "JSESSIONID=abc", which getSt sends back.
        key.setCookie(cookie.split(";")[0]);
        key.setLt(response.split(" ")[0]);
        key.setExecution(response.split(" ")[1]);
        return key;
    }

    /**
     * 获取ST，同时获取服务端的响应(TGC)
     */
    private LoginResult getSt(String username, String password, LoginKey key) throws Exception {
        // Each value is URL-encoded with the platform default charset, so characters such as & or
        // = in a password cannot split the form fields.
        String params = "username=" + URLEncoder.encode(username) + "&password=" + URLEncoder.encode(password) +
                "&lt=" + URLEncoder.encode(key.getLt()) + "&execution=" + URLEncoder.encode(key.getExecution()) +
                "&submit=LOGIN&_eventId=submit&service=" + URLEncoder.encode(service);
        HttpUtils utils = new HttpUtils();
        // Sending the cookie from getLoginKey places this post in the session in which lt and
        // execution were issued.
        HttpURLConnection c = utils.sendRequest(casServer + "/login", params,key.getCookie());

        LoginResult lr = new LoginResult();
        // A missing or empty Location header counts as a rejected login; the connection is closed
        // before returning.
        if (c.getHeaderField("Location") == null || c.getHeaderField("Location").equals("")) {
            lr.setLogResult(false);
            c.disconnect();
            return lr;
        }
        lr.setLogResult(true);
        // The ticket is the text after "ticket=", e.g. Location "service?ticket=ST-1-abc" gives
        // ST-1-abc.
        lr.setSt(c.getHeaderField("Location").split("ticket=")[1]);

        Map<String, List<String>> map = c.getHeaderFields();
        List<String> h = map.get("Set-Cookie");
        String cookie = "";
        // If several Set-Cookie headers contain TGC, the last one wins; LoginResult gets the whole
        // header with attributes, while the tgc field keeps only its name=value part.
        for (String cc : h) {
            if (cc.contains("TGC")) {
                cookie = cc;
            }
        }
        lr.setTgc(cookie);
        tgc = cookie.split(";")[0];
        c.disconnect();
        return lr;
    }

    /**
     * 获取用户信息
     */
    private String getUserInfo(String st) throws Exception {
        // The same service value is used as in the login post, with the ticket taken from Location
        // as it was.
        String params = "service=" + service + "&ticket=" + st;
        HttpUtils utils = new HttpUtils();
        HttpURLConnection c = utils.sendRequest(casServer + "/serviceValidate", params, "");
        // Returns the raw response body, which login parses as XML.
        return utils.getResponse(c);
    }

    /**
     * 校验cookie
     */
    public boolean check(String cookie) throws Exception {
        HttpUtils utils = new HttpUtils();
        HttpURLConnection c = utils.sendRequest(casServer + "/login", "", cookie);
        String response = utils.getResponse(c);
        boolean isSuccess = false;
        if (response.contains("success")) {
            isSuccess = true;
            System.out.println("\u6210\u529f\u767b\u5f55");
        } else {
            System.out.println("\u767b\u5f55\u5931\u8d25\uff0c\u53ef\u80fd\u662fcookie\u8d85\u65f6");
        }
        return isSuccess;
    }
}
