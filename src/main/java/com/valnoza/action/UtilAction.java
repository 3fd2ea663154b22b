/*
 * Serves the shared endpoints of the web client: captcha and hint images, system settings, rights,
 * roles and menus, session values, the main-page poll, the data loaded after login, image and file
 * upload, download checks and file streaming, location lists, customer and review trees, and
 * mail-address lookups. Methods marked @DirectMethod or @DirectPollMethod return values to the
 * Direct remoting router. Most of the other public methods take the request and response from
 * ServletActionContext and write JSON or an image straight to the response. Data comes from SQL
 * strings built here and run by business objects fetched from Spring when the action is
 * constructed, with user text passed through escapeSql before it goes inside a quoted literal. The
 * HTTP session carries the logged-in user, the poll counter and showFlag between calls, and
 * downloadFile must run before its two stream getters are read.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectPollMethod;
import com.valnoza.bean.Art;
import com.valnoza.bean.Chat;
import com.valnoza.bean.City;
import com.valnoza.bean.Company;
import com.valnoza.bean.Contact;
import com.valnoza.bean.Country;
import com.valnoza.bean.DataParam;
import com.valnoza.bean.Department;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailGroupSend;
import com.valnoza.bean.Menu;
import com.valnoza.bean.Placard;
import com.valnoza.bean.Province;
import com.valnoza.bean.ProxyState;
import com.valnoza.bean.Rights;
import com.valnoza.bean.Role;
import com.valnoza.bean.Skin;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.bointerface.ChatBOInterface;
import com.valnoza.bointerface.CompanyBOInterface;
import com.valnoza.bointerface.ContactBOInterface;
import com.valnoza.bointerface.DataParamBOInterface;
import com.valnoza.bointerface.DepartmentBOInterface;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.bointerface.PlacardBOInterface;
import com.valnoza.bointerface.ProxyBOInterface;
import com.valnoza.bointerface.RoleBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.ResultStore;
import com.valnoza.common.Spring;
import com.valnoza.exception.ErrorException;
import com.valnoza.listener.ContextListener;
import com.valnoza.util.FileOperation;
import com.valnoza.util.Image;
import com.valnoza.util.RandomColor;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 公用Action实现类
 *
 */
public final class UtilAction extends ActionSupport {
	/**
	 * 日志记录对象
	 */
	private Logger logger = Logger.getLogger(UtilAction.class.getName());

	/**
	 * 定义公用业务类接口对象
	 */
	private UtilBOInterface utilBO = (UtilBOInterface) Spring.get("utilBO");

	/**
	 * 定义用户业务类接口对象
	 */
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");

	/**
	 * 定义角色业务类接口对象
	 */
	private RoleBOInterface roleBO = (RoleBOInterface) Spring.get("roleBO");

	/**
	 * 定义邮箱帐户业务类接口对象
	 */
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface) Spring
			.get("mailAccountBO");

	/**
	 * 定义邮件业务类接口对象
	 */
	private MailBOInterface mailBO = (MailBOInterface) Spring.get("mailBO");

	/**
	 * 定义文档业务类接口对象
	 */
	private ArtBOInterface artBO = (ArtBOInterface) Spring.get("artBO");

	/**
	 * 定义基础数据属性业务类接口对象
	 */
	private DataParamBOInterface dataParamBO = (DataParamBOInterface) Spring
			.get("dataParamBO");

	/**
	 * 定义部门业务类接口对象
	 */
	private DepartmentBOInterface departmentBO = (DepartmentBOInterface) Spring
			.get("departmentBO");

	/**
	 * 定义公司业务类接口对象
	 */
	private CompanyBOInterface companyBO = (CompanyBOInterface) Spring
			.get("companyBO");

	/**
	 * 定义联系人业务类接口对象
	 */
	private ContactBOInterface contactBO = (ContactBOInterface) Spring
			.get("contactBO");

	/**
	 * 定义代理业务类接口对象
	 */
	private ProxyBOInterface proxyBO = (ProxyBOInterface) Spring.get("proxyBO");

	/**
	 * 定义信息业务类接口对象
	 */
	private TipBOInterface tipBO = (TipBOInterface) Spring.get("tipBO");

	/**
	 * 定义通讯业务类接口对象
	 */
	private ChatBOInterface chatBO = (ChatBOInterface) Spring.get("chatBO");

	/**
	 * 定义公告业务类接口对象
	 */
	private PlacardBOInterface placardBO = (PlacardBOInterface) Spring
			.get("placardBO");

	/**
	 * The uploaded file, its client-side name and its content type follow the Struts upload naming
	 * pattern for a field called file, so the framework fills them through the setters below
	 * before uploadImage runs. Until then they hold null and empty strings, which uploadImage
	 * reports as an invalid upload.
	 */
	private File file = null;
	private String fileFileName = "";
	private String fileContentType = "";

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	/**
	 * 生成验证码
	 */
	public void getCaptcha() {
		// Renders a PNG into the response. It is either a six-character captcha, whose text is
		// also saved in the session under rand, or, when TSystemSet.captchaFlag holds anything
		// other than 1, a randomly chosen hint line in an image sized to its text.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		response.setContentType("image/png");
		response.setCharacterEncoding("utf-8");
		/* 设置request中HTML页面编码为utf-8 */
		try {
			// A failure to set the request encoding is only logged; image generation carries on.
			request.setCharacterEncoding("utf-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("获取验证码异常，异常信息：" + Util.getPrintStackTrace(e));
		}
		// These three headers keep browsers and proxies from caching the image, so each request
		// for the URL yields a new picture and, in captcha mode, a new session value.
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		String sql = "select captchaFlag from TSystemSet";
		// A null here, from a missing row or an empty column, falls back to 1 on the next line, so
		// the captcha is the default mode.
		String captchaFlag = utilBO.getQueryMap(sql).get("captchaFlag");
		captchaFlag = captchaFlag == null ? "1" : captchaFlag;

		// Fixed canvas for the captcha; the hint branch replaces width, height and image with
		// values measured from its text.
		int width = 310, height = 50;

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		Graphics g = image.getGraphics();

		/* 生成随机类 */
		Random random = new Random();

		if ("1".equals(captchaFlag)) {
			/* 设置背景色 */
			g.setColor(RandomColor.getRandomColor(200, 255));
			// The background is drawn from RandomColor in the 200 to 255 range and the noise lines
			// from 160 to 200. Glyphs use 20 + nextInt(110), so 20 to 129 per channel, which keeps
			// the text darker than both.
			g.fillRect(0, 0, width, height);

			/* 设置干扰线颜色 */
			g.setColor(RandomColor.getRandomColor(160, 200));

			Font font = new Font("宋体", Font.PLAIN, 40);

			g.setFont(font);

			/* 产生155条干扰线 */
			for (int i = 0; i < 155; i++) {
				// Each of the 155 noise strokes starts at a random pixel and runs 0 to 9 pixels
				// right and down, so a stroke near the right or bottom edge is clipped by the
				// image bounds.
				int x = random.nextInt(width);
				int y = random.nextInt(height);

				int xl = random.nextInt(10);
				int yl = random.nextInt(10);

				g.drawLine(x, y, x + xl, y + yl);
			}

			// Builds the 62-symbol alphabet: indexes 0 to 25 hold a to z, 26 to 51 hold A to Z and
			// 52 to 61 hold 0 to 9. The start value of j in each loop must match these offsets, or
			// characters would overwrite each other or leave empty slots.
			char[] c = new char[62];

			for (int i = 'a', j = 0; i < 'z' + 1; i++, j++) {
				c[j] = (char) i;
			}

			for (int i = 'A', j = 26; i < 'Z' + 1; i++, j++) {
				c[j] = (char) i;
			}

			for (int i = '0', j = 52; i < '9' + 1; i++, j++) {
				c[j] = (char) i;
			}

			/* 随机获取6个字符 */
			String rand = "";
			for (int i = 0; i < 6; i++) {
				// nextInt(62) covers every index of the alphabet with equal weight, and the same
				// character may be drawn more than once.
				int x = random.nextInt(62);
				// Glyph i is drawn with its baseline at y = 40 (the font size) and x = 20 * i + 6,
				// so the six characters start at x = 6, 26, 46, 66, 86 and 106; the rest of the
				// 310-pixel width stays background.
				String randTmp = String.valueOf(c[x]);

				// The session string is built in the same order the glyphs are drawn left to
				// right, so the stored text reads the same as the image.
				rand += randTmp;
				/* 设置颜色调用 */
				g.setColor(new Color(20 + random.nextInt(110), 20 + random
						.nextInt(110), 20 + random.nextInt(110)));
				/* 画一个随机字符 */
				g.drawString(randTmp, 20 * i + 6, font.getSize());
			}

			/* 放入session */
			session.setAttribute("rand", rand);

			// Disposing the Graphics frees its resources while the image stays usable for
			// encoding.
			g.dispose();

			// With the ImageIO cache off, encoding buffers in memory instead of creating temporary
			// files on disk.
			ImageIO.setUseCache(false);
		} else {
			// Hint mode uses seven fixed strings, and the nextInt(7) below must stay equal to the
			// list size, or get would throw or some hints would never appear.
			List<String> tipList = new ArrayList<String>();

			tipList.add("本系统默认帐号为：admin，密码为：123456");
			tipList.add("为了安全起见，登录后请务必修改默认密码");
			tipList.add("密码连续错误次数超过10次，帐号将被冻结");
			tipList.add("忘记密码，请联系系统管理员重置密码");
			tipList.add("超级管理员admin忘记密码，请联系软件作者");
			tipList.add("验证码为6位字母与数字组合，不区分大小写");
			tipList.add("点击帮助可以了解软件更多操作细节");

			Font font = new Font("宋体", Font.PLAIN, 14);

			String tipString = tipList.get(random.nextInt(7));

			// The text is measured with an identity transform and with antialiasing and fractional
			// metrics off, so the image can be sized to fit the string before anything is drawn.
			Rectangle2D rectangle2D = font.getStringBounds(tipString,
					new FontRenderContext(AffineTransform.getScaleInstance(1d,
							1d), false, false));
			/* 重新设置单元格高度 */
			int unitHeight = (int) Math.floor(rectangle2D.getHeight());
			/* 文字长度解析 */
			width = (int) Math.round(rectangle2D.getWidth()) + 1;
			// Width is the rounded text width plus one pixel and height is the floored text height
			// plus three; for example, bounds of 200.4 by 17.8 give a 201 by 20 image.
			height = unitHeight + 3;

			/* 重写实例化图片，使和文字的尺寸相吻合 */
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);

			// The first canvas and its Graphics are dropped here; only the resized image reaches
			// the output.
			g = image.getGraphics();

			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);

			g.setColor(Color.black);
			g.setFont(font);

			// Black text on a white fill with its baseline at 14, the font size, places the hint
			// at the top-left corner.
			g.drawString(tipString, 0, font.getSize());

			g.dispose();
			
			ImageIO.setUseCache(false);
		}

		try {
			/* 输出图像到页面 */
			OutputStream out = response.getOutputStream();
			// Both branches end here: the image is PNG-encoded straight into the response stream,
			// and any I/O error is logged rather than thrown, so the client just receives an
			// incomplete image.
			ImageIO.write(image, "png", out);

			out.flush();
			out.close();
		} catch (Exception e) {
			logger.error("获取验证码异常，异常信息："
					+ Util.getPrintStackTrace(e));
		}
	}

	/**
	 * 获取登录帮助页面
	 * 
	 * @return 操作结果
	 * @throws Exception 异常对象
	 */
	public String loginHelp() throws Exception {
		// Returns SUCCESS and does nothing else; the page shown is the one the Struts result for
		// this action points to.
		return SUCCESS;
	}

	/**
	 * 获取权限Map
	 * 
	 * @return 权限信息Map
	 */
	public Map<Long, Rights> getRightsMap() {
		// Indexes every TRights row by rightsID in a LinkedHashMap, so iteration follows the order
		// the rows came back; a repeated rightsID keeps the last row.
		Map<Long, Rights> rightsMap = new LinkedHashMap<Long, Rights>();

		String sql = "select * from TRights";

		List<Rights> rightsList = utilBO.getRightsList(sql);

		for (Rights rights : rightsList) {
			long rightsID = rights.getRightsID();
			rightsMap.put(rightsID, rights);
		}

		return rightsMap;
	}

	/**
	 * 获取系统设置信息
	 * 
	 * @return 系统设置信息Map
	 */
	@DirectMethod
	public Map<String, String> getSystemSet() {
		// Returns the TSystemSet row as column-name to string pairs exactly as getQueryMap builds
		// them; getCaptcha and getInitData read single columns from the same table.
		String sql = "select * from TSystemSet";

		Map<String, String> systemSetMap = utilBO.getQueryMap(sql);

		return systemSetMap;
	}

	/**
	 * 更新系统设置
	 * 
	 * @param params 系统设置参数
	 */
	@DirectMethod
	public void updateSystemSet(JsonArray params) {
		// Reads the first element of the Direct argument array, which must carry captchaFlag,
		// pageSize and stockCordon. A missing key makes get return null and the following call
		// throw, and getAsInt throws on text that is not a number, so nothing is written in either
		// case.
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		String captchaFlag = jsonObject.get("captchaFlag").getAsString();
		int pageSize = jsonObject.get("pageSize").getAsInt();
		int stockCordon = jsonObject.get("stockCordon").getAsInt();

		// The two numbers go in unquoted because they are already ints, and only captchaFlag needs
		// escapeSql. With no where clause, the statement updates every row of TSystemSet.
		String sql = "update TSystemSet set captchaFlag = '" + escapeSql(captchaFlag)
				+ "',pageSize = " + pageSize + ",stockCordon = " + stockCordon;

		/* 更新数据 */
		utilBO.update(sql);
	}

	/**
	 * 获取用户权限Map
	 * 
	 * @param userNo 用户编号
	 * @return 用户权限信息Map
	 */
	@DirectMethod
	public Map<String, Rights> getUserRightsMap(String userNo) {
		// Keys the user's rights by rightsNo rather than rightsID, unlike getRightsMap, so a right
		// can be looked up by its number. A HashMap is used, so no order is kept. The subquery
		// goes only through TUserRights, so rights reached through TRoleRights are not part of
		// this map.
		Map<String, Rights> userRightsMap = new HashMap<String, Rights>();

		String sql = "select * from TRights where rightsID in (select rightsID from TUserRights where userNo = N'"
				+ escapeSql(userNo) + "')";

		List<Rights> rightsList = utilBO.getRightsList(sql);

		for (Rights rights : rightsList) {
			String rightsNo = rights.getRightsNo();
			userRightsMap.put(rightsNo, rights);
		}

		return userRightsMap;
	}

	/**
	 * 获取角色权限Map
	 * 
	 * @return 角色信息Map
	 */
	@DirectMethod
	public Map<Long, List<Rights>> getRoleRightsListMap() {
		// Loads every role, then runs one TRights query per role, so the query count grows with
		// the number of roles. Each role maps to whatever list getRightsList returns for it,
		// including one with no rows.
		Map<Long, List<Rights>> roleRightsListMap = new HashMap<Long, List<Rights>>();

		String sql = "select * from TRole";

		List<Role> roleList = roleBO.getRoleList(sql);

		for (Role role : roleList) {
			long roleID = role.getRoleID();

			// roleID is a long, so it is joined into the SQL without quotes or escaping.
			sql = "select * from TRights where rightsID in (select rightsID from TRoleRights where roleID = "
					+ roleID + ")";

			List<Rights> rightsList = utilBO.getRightsList(sql);

			roleRightsListMap.put(roleID, rightsList);
		}

		return roleRightsListMap;
	}

	/**
	 * 获取角色菜单Map
	 * 
	 * @return 角色信息Map
	 */
	public Map<Long, List<Menu>> getRoleMenuListMap() {
		// Same shape as getRoleRightsListMap but for TMenu through TRoleMenu: one menu query per
		// role, keyed by roleID.
		Map<Long, List<Menu>> roleMenuListMap = new HashMap<Long, List<Menu>>();

		String sql = "select * from TRole";

		List<Role> roleList = roleBO.getRoleList(sql);

		for (Role role : roleList) {
			long roleID = role.getRoleID();

			sql = "select * from TMenu where menuID in (select menuID from TRoleMenu where roleID = "
					+ roleID + ")";

			List<Menu> menuList = utilBO.getMenuList(sql);

			roleMenuListMap.put(roleID, menuList);
		}

		return roleMenuListMap;
	}

	/**
	 * 获取角色Map
	 * 
	 * @return 角色信息Map
	 */
	public Map<Long, Role> getRoleMap() {
		// Keyed by roleID in a LinkedHashMap, so the order is that of the TRole query, which has
		// no order by clause and so follows the database's return order.
		Map<Long, Role> roleMap = new LinkedHashMap<Long, Role>();

		String sql = "select * from TRole";

		List<Role> roleList = roleBO.getRoleList(sql);

		for (Role role : roleList) {
			long roleID = role.getRoleID();

			roleMap.put(roleID, role);
		}

		return roleMap;
	}

	/**
	 * 获取用户的角色Map
	 * 
	 * @param userNo 用户编号
	 * @return 角色信息Map
	 */
	@DirectMethod
	public Map<Long, Role> getUserRoleMap(String userNo) {
		Map<Long, Role> userRoleMap = new LinkedHashMap<Long, Role>();

		// The escaped userNo sits inside an N'' literal, so the comparison is made against a
		// Unicode string.
		String sql = "select * from TRole where roleID in (select roleID from TUserRole where userNo = "
				+ "N'" + escapeSql(userNo) + "')";

		List<Role> roleList = roleBO.getRoleList(sql);

		for (Role role : roleList) {
			long roleID = role.getRoleID();

			userRoleMap.put(roleID, role);
		}

		return userRoleMap;
	}

	/**
	 * 获取角色对应的菜单Map
	 * 
	 * @param roleID 角色编号
	 * @return 角色对应的菜单信息Map
	 */
	@DirectMethod
	public Map<Long, Menu> getRoleMenuMap(long roleID) {
		// Menus held by one role, keyed by menuID in the order the query returns them.
		Map<Long, Menu> roleMenuMap = new LinkedHashMap<Long, Menu>();

		String sql = "select * from TMenu where menuID in (select menuID from TRoleMenu where roleID = "
				+ roleID + ")";

		List<Menu> menuList = utilBO.getMenuList(sql);

		for (Menu menu : menuList) {
			long menuID = menu.getMenuID();

			roleMenuMap.put(menuID, menu);
		}

		return roleMenuMap;
	}

	/**
	 * 获取角色对应的权限信息Map
	 * 
	 * @param roleID 角色编号
	 * @return 角色对应的权限信息Map
	 */
	@DirectMethod
	public Map<Long, Rights> getRoleRightsMap(long roleID) {
		// Rights held by one role, keyed by rightsID in query order.
		Map<Long, Rights> roleRightsMap = new LinkedHashMap<Long, Rights>();

		String sql = "select * from TRights where rightsID in (select rightsID from TRoleRights where roleID = "
				+ roleID + ")";

		List<Rights> rightsList = utilBO.getRightsList(sql);

		for (Rights rights : rightsList) {
			long rightsID = rights.getRightsID();

			roleRightsMap.put(rightsID, rights);
		}

		return roleRightsMap;
	}

	/**
	 * 获取菜单信息List
	 * 
	 * @return 菜单信息List
	 */
	public List<JsonObject> getMenuList() {
		// Builds a two-level tree from all of TMenu. Rows with menuParentID 0 are top-level, and
		// each other row goes under the top-level row whose menuID equals its menuParentID. A row
		// whose parent is not top-level appears nowhere, so the result never has more than two
		// levels.
		List<JsonObject> menuList = new ArrayList<JsonObject>();

		String sql = "select * from TMenu where menuParentID = 0 order by menuID asc";

		List<Menu> menuFatherList = utilBO.getMenuList(sql);

		sql = "select * from TMenu where menuParentID != 0 order by menuID asc";

		List<Menu> menuChildList = utilBO.getMenuList(sql);

		/* 声明父类目参数 */
		JsonObject params = new JsonObject();

		/* 设置父类目静态参数 */
		params.addProperty("checkedFlag", false);
		// params is one shared object passed to Util.convertJson for every node. checkedFlag and
		// checked stay false for all nodes, while leaf is rewritten just before each call, so its
		// value at the moment of the call is the one the node is built with.
		params.addProperty("checked", false);

		for (Menu menuFather : menuFatherList) {
			// leaf has to be reset to false at each parent, because the previous parent's children
			// left it set to true.
			params.addProperty("leaf", false);

			JsonObject jsonObject = Util.convertJson(menuFather, params);
			JsonArray jsonArray = new JsonArray();

			// Every child row is scanned for every parent, so the work is parents times children.
			// Because both queries order by menuID ascending, children keep ascending menuID order
			// under each parent.
			for (Menu menuChild : menuChildList) {
				/* 确定父子类目关系 */
				if (menuFather.getMenuID() == menuChild.getMenuParentID()) {
					params.addProperty("leaf", true);

					jsonArray.add(Util.convertJson(menuChild, params));
				}
			}

			/* 放入子节点对象 */
			jsonObject.add("children", jsonArray);

			/* 放入父节点对象 */
			menuList.add(jsonObject);
		}

		return menuList;
	}

	/**
	 * 获取用户对应的菜单信息List
	 * 
	 * @param userNo 用户编号
	 * @return 用户对应的菜单信息List
	 */
	public List<JsonObject> getUserMenuList(String userNo) {
		// Same two-level assembly as getMenuList, but both queries reach TMenu through TRoleMenu
		// and TUserRole, so only menus granted by one of the user's roles are included. A child is
		// attached only if its parent is granted too, since parents come from the same join.
		List<JsonObject> userMenuList = new ArrayList<JsonObject>();

		String sql = "select a.menuID,a.menuName,a.menuImage,a.menuURL,a.menuQtip,a.menuParentID,a.menuMemo from TMenu a inner join TRoleMenu b on a.menuID = b.menuID inner join TUserRole c on c.roleID = b.roleID and a.menuParentID = 0 and c.userNo = N'"
				+ escapeSql(userNo) + "' order by a.menuID asc";

		List<Menu> menuFatherList = utilBO.getMenuList(sql);

		sql = "select a.menuID,a.menuName,a.menuImage,a.menuURL,a.menuQtip,a.menuParentID,a.menuMemo from TMenu a inner join TRoleMenu b on a.menuID = b.menuID inner join TUserRole c on c.roleID = b.roleID and a.menuParentID != 0 and c.userNo = N'"
				+ escapeSql(userNo) + "' order by a.menuID asc";

		List<Menu> menuChildList = utilBO.getMenuList(sql);

		/* 声明父类目参数 */
		JsonObject params = new JsonObject();

		/* 设置父类目静态参数 */
		params.addProperty("checkedFlag", false);
		params.addProperty("checked", false);

		for (Menu menuFather : menuFatherList) {
			params.addProperty("leaf", false);

			JsonObject jsonObject = Util.convertJson(menuFather, params);
			JsonArray jsonArray = new JsonArray();

			for (Menu menuChild : menuChildList) {
				/* 确定父子类目关系 */
				if (menuFather.getMenuID() == menuChild.getMenuParentID()) {
					params.addProperty("leaf", true);

					jsonArray.add(Util.convertJson(menuChild, params));
				}
			}

			/* 放入子节点对象 */
			jsonObject.add("children", jsonArray);

			/* 放入父节点对象 */
			userMenuList.add(jsonObject);
		}

		return userMenuList;
	}

	/**
	 * 获取用户菜单树
	 * 
	 * @throws Exception 异常对象
	 */
	public void getUserMenuTreeStore() throws Exception {
		// Writes the menu tree of the user named by the userNo request parameter as a root object
		// with children and expanded true, the shape a tree store loads. It uses the same parent
		// and child matching as getUserMenuList.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		// The writer is fetched after setCharacterEncoding, which the servlet API needs for UTF-8
		// to apply to the text written through it.
		PrintWriter out = response.getWriter();

		String userNo = request.getParameter("userNo");
		String checked = request.getParameter("checked");

		boolean checkedFlag = false;

		// Only the exact string 1 turns on checkedFlag; a missing parameter or any other value
		// leaves it false.
		if ("1".equals(checked)) {
			checkedFlag = true;
		}

		String sql = "select a.menuID,a.menuName,a.menuImage,a.menuURL,a.menuQtip,a.menuParentID,a.menuMemo from TMenu a inner join TRoleMenu b on a.menuID = b.menuID inner join TUserRole c on c.roleID = b.roleID and a.menuParentID = 0 and c.userNo = N'"
				+ escapeSql(userNo) + "' order by a.menuID asc";

		List<Menu> menuFatherList = utilBO.getMenuList(sql);

		sql = "select a.menuID,a.menuName,a.menuImage,a.menuURL,a.menuQtip,a.menuParentID,a.menuMemo from TMenu a inner join TRoleMenu b on a.menuID = b.menuID inner join TUserRole c on c.roleID = b.roleID and a.menuParentID != 0 and c.userNo = N'"
				+ escapeSql(userNo) + "' order by a.menuID asc";

		List<Menu> menuChildList = utilBO.getMenuList(sql);

		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayFather = new JsonArray();

		/* 声明父类目参数 */
		JsonObject params = new JsonObject();

		/* 设置父类目静态参数 */
		params.addProperty("checkedFlag", checkedFlag);
		// checked stays false for every node here; marking nodes as checked happens only in
		// getMenuTreeStore.
		params.addProperty("checked", false);

		for (Menu menuFather : menuFatherList) {
			params.addProperty("leaf", false);

			JsonObject jsonObjectFather = Util.convertJson(menuFather, params);
			JsonArray jsonArrayChild = new JsonArray();

			for (Menu menuChild : menuChildList) {
				/* 确定父子类目关系 */
				if (menuFather.getMenuID() == menuChild.getMenuParentID()) {
					params.addProperty("leaf", true);

					jsonArrayChild.add(Util.convertJson(menuChild, params));
				}
			}

			/* 放入子节点对象 */
			jsonObjectFather.add("children", jsonArrayChild);
			jsonArrayFather.add(jsonObjectFather);
		}

		jsonObject.add("children", jsonArrayFather);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取菜单树
	 * 
	 * @throws Exception 异常对象
	 */
	public void getMenuTreeStore() throws Exception {
		// Writes the full menu tree with check states for one role, so every menu appears and a
		// node is checked when the role holds it. Each parent is converted after its children,
		// because its checked state depends on them.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		/* 读取角色编号 */
		long roleID = 0L;

		// Without a roleID parameter the role is 0. Then the role query matches only TRoleMenu
		// rows with roleID 0, so in most cases nothing is checked. A value that is not a number
		// makes Long.parseLong throw NumberFormatException out of the method.
		if (request.getParameter("roleID") != null) {
			roleID = Long.parseLong(request.getParameter("roleID"));
		}

		String checked = request.getParameter("checked");

		boolean checkedFlag = false;

		if ("1".equals(checked)) {
			checkedFlag = true;
		}

		String sql = "select menuID,menuName,menuImage,menuURL,menuQtip,menuParentID,menuMemo from TMenu where menuParentID = 0 order by menuID asc";

		List<Menu> menuFatherList = utilBO.getMenuList(sql);

		sql = "select menuID,menuName,menuImage,menuURL,menuQtip,menuParentID,menuMemo from TMenu where menuParentID != 0 order by menuID asc";

		List<Menu> menuChildList = utilBO.getMenuList(sql);

		// Only the role's child menus are loaded, and a parent's checked state is derived from
		// them below rather than read from TRoleMenu.
		sql = "select a.menuID,a.menuName,a.menuImage,a.menuURL,a.menuQtip,a.menuParentID,a.menuMemo from TMenu a inner join TRoleMenu b on a.menuID = b.menuID and a.menuParentID != 0 and b.roleID = "
				+ roleID + " order by a.menuID asc";

		List<Menu> roleMenuChildList = utilBO.getMenuList(sql);

		// The role's child menuIDs go into a HashSet, so each membership test in the loop is a
		// hash lookup instead of a scan of the list.
		Set<Long> hashSet = new HashSet<Long>();

		for (Menu menu : roleMenuChildList) {
			hashSet.add(menu.getMenuID());
		}

		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayFather = new JsonArray();

		/* 声明父类目参数 */
		JsonObject params = new JsonObject();

		/* 设置父类目静态参数 */
		params.addProperty("checkedFlag", checkedFlag);

		for (Menu menuFather : menuFatherList) {
			boolean menuFatherCheckedFlag = false;
			JsonArray jsonArrayChild = new JsonArray();

			for (Menu menuChild : menuChildList) {
				// checked is reset before each child is examined, so a true value set for one
				// child cannot carry over to the next.
				params.addProperty("checked", false);

				/* 确定父子类目关系 */
				if (menuFather.getMenuID() == menuChild.getMenuParentID()) {
					params.addProperty("leaf", true);

					/* 确定角色是否选中子类目 */
					if (hashSet.contains(menuChild.getMenuID())) {
						params.addProperty("checked", true);

						// One checked child is enough to check its parent. Example: if the role
						// holds menu 12, whose parent is 10, then child 12 is sent with checked
						// true, parent 10 is checked as well, and 10's other children stay false.
						menuFatherCheckedFlag = true;
					}

					jsonArrayChild.add(Util.convertJson(menuChild, params));
				}
			}

			if (menuFatherCheckedFlag) {
				params.addProperty("checked", true);
			}

			// leaf goes back to false only here, after this parent's children were converted with
			// leaf true.
			params.addProperty("leaf", false);

			JsonObject jsonObjectFather = Util.convertJson(menuFather, params);

			/* 放入子节点对象 */
			jsonObjectFather.add("children", jsonArrayChild);
			// Every parent is sent expanded, so checked children are visible without opening their
			// group.
			jsonObjectFather.addProperty("expanded", true);

			jsonArrayFather.add(jsonObjectFather);
		}

		jsonObject.add("children", jsonArrayFather);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取邮件首页菜单信息List
	 * 
	 * @param userNo 用户编号
	 * @return 邮件首页菜单信息List
	 */
	@DirectMethod
	public List<JsonObject> getMailIndexMenuList(String userNo) {
		// Returns a fixed mail navigation tree with three groups: mailbox folders (ids 1700 to
		// 1706), mail review (1800 to 1803) and mail categories (1900 to 1905). Each node carries
		// id, title, the url of its client script, qtip, text, iconCls and leaf. All of these are
		// literals, so moving a client script means editing its url here.
		List<JsonObject> mailIndexMenuList = new ArrayList<JsonObject>();

		String sql = "select * from TDepartment";

		sql = "select a.companyID,a.companyNo,a.companyFlag,a.companyName,a.companyLead,a.companyCountry,a.companyProvince,a.companyCity,a.companyZipcode,a.companyAddress,a.companyMail,a.companyPhone,a.companyFax,a.companyHandset,a.companySynopsis,a.companyWebsite,a.companyType,a.companyTrade,a.companySource,a.companySalesType,a.companyCredit,a.companyPriority,a.companyAddTime,a.companyMemo from TCompany a inner join TUserCompany b on a.companyNo = b.companyNo where b.userNo = N'"
				+ escapeSql(userNo) + "'";

		sql = "select a.* from TContact a inner join TUserContact b on a.contactNo = b.contactNo where b.userNo = N'"
				+ escapeSql(userNo) + "'";

		List<Contact> contactList = contactBO.getContactList(sql);

		contactList.add(null);

		/* 声明父菜单对象 */
		JsonObject jsonObject = new JsonObject();

		// Group nodes have an empty url and leaf false, and their children arrays are attached
		// with add once all children are built.
		jsonObject.addProperty("id", 1700);
		jsonObject.addProperty("title", "邮件信箱");
		jsonObject.addProperty("url", "");
		jsonObject.addProperty("qtip", "邮件信箱");
		jsonObject.addProperty("text", "邮件信箱");
		jsonObject.addProperty("iconCls", "mail");
		jsonObject.addProperty("leaf", false);

		JsonArray jsonArray = new JsonArray();
		JsonObject jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", 1701);
		jsonObjectChild.addProperty("title", "未读箱");
		jsonObjectChild.addProperty("url", "js/module/mail/unReadBox.js");
		jsonObjectChild.addProperty("qtip", "未读箱");
		jsonObjectChild.addProperty("text", "未读箱");
		jsonObjectChild.addProperty("iconCls", "unReadBox");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1702);
		jsonObjectChild.addProperty("title", "收件箱");
		jsonObjectChild.addProperty("url", "js/module/mail/receiveBox.js");
		jsonObjectChild.addProperty("qtip", "收件箱");
		jsonObjectChild.addProperty("text", "收件箱");
		jsonObjectChild.addProperty("iconCls", "receiveBox");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1703);
		jsonObjectChild.addProperty("title", "发件箱");
		jsonObjectChild.addProperty("url", "js/module/mail/sendBox.js");
		jsonObjectChild.addProperty("qtip", "发件箱");
		jsonObjectChild.addProperty("text", "发件箱");
		jsonObjectChild.addProperty("iconCls", "sendBox");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1704);
		jsonObjectChild.addProperty("title", "已发箱");
		jsonObjectChild.addProperty("url", "js/module/mail/alreadySendBox.js");
		jsonObjectChild.addProperty("qtip", "已发箱");
		jsonObjectChild.addProperty("text", "已发箱");
		jsonObjectChild.addProperty("iconCls", "alreadySendBox");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1705);
		jsonObjectChild.addProperty("title", "草稿箱");
		jsonObjectChild.addProperty("url", "js/module/mail/draftBox.js");
		jsonObjectChild.addProperty("qtip", "草稿箱");
		jsonObjectChild.addProperty("text", "草稿箱");
		jsonObjectChild.addProperty("iconCls", "draftBox");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1706);
		jsonObjectChild.addProperty("title", "废件箱");
		jsonObjectChild.addProperty("url", "js/module/mail/scrapBox.js");
		jsonObjectChild.addProperty("qtip", "废件箱");
		jsonObjectChild.addProperty("text", "废件箱");
		jsonObjectChild.addProperty("iconCls", "scrapBox");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObject.add("children", jsonArray);

		/* 放入父节点对象 */
		mailIndexMenuList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("id", 1800);
		jsonObject.addProperty("title", "邮件审核");
		jsonObject.addProperty("url", "");
		jsonObject.addProperty("qtip", "邮件审核");
		jsonObject.addProperty("text", "邮件审核");
		jsonObject.addProperty("iconCls", "mail");
		jsonObject.addProperty("leaf", false);

		jsonArray = new JsonArray();

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1801);
		jsonObjectChild.addProperty("title", "待审核");
		jsonObjectChild.addProperty("url", "js/module/mail/verifyingMail.js");
		jsonObjectChild.addProperty("qtip", "待审核");
		jsonObjectChild.addProperty("text", "待审核");
		jsonObjectChild.addProperty("iconCls", "verifying");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1802);
		jsonObjectChild.addProperty("title", "已审核");
		jsonObjectChild.addProperty("url", "js/module/mail/verifyedMail.js");
		jsonObjectChild.addProperty("qtip", "已审核");
		jsonObjectChild.addProperty("text", "已审核");
		jsonObjectChild.addProperty("iconCls", "verifyed");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1803);
		jsonObjectChild.addProperty("title", "设置");
		jsonObjectChild.addProperty("url", "js/module/mail/verifySet.js");
		jsonObjectChild.addProperty("qtip", "设置");
		jsonObjectChild.addProperty("text", "设置");
		jsonObjectChild.addProperty("iconCls", "set");
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObject.add("children", jsonArray);

		/* 放入父节点对象 */
		mailIndexMenuList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("id", 1900);
		jsonObject.addProperty("title", "邮件分类");
		jsonObject.addProperty("url", "");
		jsonObject.addProperty("qtip", "邮件分类");
		jsonObject.addProperty("text", "邮件分类");
		jsonObject.addProperty("iconCls", "mail");
		jsonObject.addProperty("leaf", false);

		jsonArray = new JsonArray();

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("children", "部门");
		jsonObjectChild.addProperty("id", 1901);
		jsonObjectChild.addProperty("title", "部门");
		jsonObjectChild.addProperty("url", "js/module/mail/departmentMail.js");
		jsonObjectChild.addProperty("qtip", "部门");
		jsonObjectChild.addProperty("text", "部门");
		jsonObjectChild.addProperty("iconCls", "department");
		jsonObjectChild.addProperty("leaf", false);

		// The department node receives an empty children array, so it appears expandable with
		// nothing under it. Nodes 1902 to 1904 are leaf false but carry no children array at all.
		JsonArray jsonArrayDepartment = new JsonArray();

		jsonObjectChild.add("children", jsonArrayDepartment);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1902);
		jsonObjectChild.addProperty("title", "用户");
		jsonObjectChild.addProperty("url", "js/module/mail/userMail.js");
		jsonObjectChild.addProperty("qtip", "用户");
		jsonObjectChild.addProperty("text", "用户");
		jsonObjectChild.addProperty("iconCls", "user");
		jsonObjectChild.addProperty("leaf", false);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1903);
		jsonObjectChild.addProperty("title", "公司");
		jsonObjectChild.addProperty("url", "js/module/mail/companyMail.js");
		jsonObjectChild.addProperty("qtip", "公司");
		jsonObjectChild.addProperty("text", "公司");
		jsonObjectChild.addProperty("iconCls", "company");
		jsonObjectChild.addProperty("leaf", false);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1904);
		jsonObjectChild.addProperty("title", "联系人");
		jsonObjectChild.addProperty("url", "js/module/mail/contactMail.js");
		jsonObjectChild.addProperty("qtip", "联系人");
		jsonObjectChild.addProperty("text", "联系人");
		jsonObjectChild.addProperty("iconCls", "contact");
		jsonObjectChild.addProperty("leaf", false);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();
		jsonObjectChild.addProperty("id", 1905);
		jsonObjectChild.addProperty("title", "未建档");
		jsonObjectChild.addProperty("url", "js/module/mail/unarchiveMail.js");
		jsonObjectChild.addProperty("qtip", "未建档");
		jsonObjectChild.addProperty("text", "未建档");
		jsonObjectChild.addProperty("iconCls", "unarchive");
		// 未建档 (1905) is the only leaf in the category group.
		jsonObjectChild.addProperty("leaf", true);

		jsonArray.add(jsonObjectChild);

		jsonObject.add("children", jsonArray);

		/* 放入父节点对象 */
		mailIndexMenuList.add(jsonObject);

		return mailIndexMenuList;
	}

	/**
	 * 获取用户的提示性消息
	 * 
	 * @return 操作结果
	 * @throws Exception 异常对象
	 */
	public String getTipMsg() throws Exception {
		// Shows a pending tip once. It reads the session user's message, clears it in storage, and
		// passes the old text to the view in the request attribute tipMessage. The read must come
		// before setTipMessage("") on the same object, or the view would always get an empty
		// string.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		String currentUserNo = (String) session.getAttribute("userNo");

		Tip tip = tipBO.getTip(currentUserNo);

		String tipMessage = tip.getTipMessage();

		/* 清空消息 */
		tip.setTipMessage("");

		tipBO.update(tip);

		request.setAttribute("tipMessage", tipMessage);

		// The literal success is the same value as the SUCCESS constant used elsewhere in this
		// class.
		return "success";
	}

	/**
	 * 主页推送功能
	 * 
	 * @param params Map参数
	 * @return 返回值Map
	 * @throws Exception 异常对象
	 */
	@DirectPollMethod
	public Map<String, Object> mainPolling(Map<String, String> params)
			throws Exception {
		// Called repeatedly by the client poll. Every call returns flags for tips and unread
		// chats. On every twentieth call, or while the session showFlag is 1, it also refreshes
		// the header figures, and when the counter reaches a multiple of 20 it stores online time
		// and grade. The counter and showFlag live in the session between calls.
		Map<String, Object> map = new HashMap<String, Object>();

		ServletContext context = HttpService.getContext();

		HttpServletRequest request = null;

		HttpSession session = null;

		// Without a servlet context there is no request to reach the session through, so the
		// method falls through to return null instead of a map.
		if (context != null) {
			request = HttpService.getRequest();
			session = request.getSession();

			User user = (User) session.getAttribute("user");

			// No user in the session means it was logged out or has expired. Only reloadFlag true
			// is returned, and neither the counter nor any flag is changed.
			if (user == null) {
				/* 判断用户是否存在，用户已被注销 */
				map.put("reloadFlag", true);

				return map;
			}

			String currentUserNo = user.getUserNo();

			int pollingNumber = 0;

			/* 轮循次数 */
			if (session.getAttribute("pollingNumber") != null) {
				// The counter is stored as an Integer attribute by the setAttribute near the end.
				// String.valueOf followed by parseInt reads it back, and a new session starts at
				// 0.
				pollingNumber = Integer.parseInt(String.valueOf(session
						.getAttribute("pollingNumber")));
			}

			map.put("pollingNumber", pollingNumber);

			/* 首次显示标志位 */
			String showFlag = (String) session.getAttribute("showFlag");

			// showFlag traced for a new session: on the first poll the counter is 0, so showFlag 1
			// is sent and saved. The next poll reads 1, sends 1 again and, through the test below,
			// saves 0. Later polls read 0 and send no showFlag. The local showFlag keeps the value
			// read at the start of this call, so every later test in the method still sees it.
			if (pollingNumber == 0 || "1".equals(showFlag)) {
				map.put("showFlag", "1");

				session.setAttribute("showFlag", "1");
			}

			if ("1".equals(showFlag) && pollingNumber != 0) {
				map.put("showFlag", "1");

				session.setAttribute("showFlag", "0");
			}

			String newUserOnlineTime = "";
			String userGrade = "";

			/* 每轮循20次更新一次主页信息 */
			if (pollingNumber % 20 == 0 || "1".equals(showFlag)) {
				/* 达到极值，清零 */
				pollingNumber = 0;

				// Online minutes and grade are held encrypted on the User object and are read
				// through the decrypt handle on ContextListener. If either read fails, both fields
				// are replaced by the encrypted form of 0 and saved, so later calls find values
				// they can decrypt.
				try {
					/* 读取已登录时长 */
					newUserOnlineTime = (String) ContextListener.decrypt
							.invoke(ContextListener.desEncrypt, user
									.getUserOnlineTime());
					/* 读取用户等级 */
					userGrade = (String) ContextListener.decrypt.invoke(
							ContextListener.desEncrypt, user.getUserGrade());
				} catch (Exception e) {
					logger.error("获取用户等级或登录时长异常，异常信息："
							+ Util.getPrintStackTrace(e));

					user.setUserOnlineTime((String) ContextListener.encrypt
							.invoke(ContextListener.desEncrypt, "0"));
					user.setUserGrade((String) ContextListener.encrypt.invoke(
							ContextListener.desEncrypt, "0"));

					userBO.update(user);
				}

				String sql = "select count(*) as mailNumber from TMail a inner join TUserMail b on a.mailID = b.mailID"
						+ " and b.userNo = N'"
						+ escapeSql(currentUserNo)
						+ "' and b.mailFolderFlag = '1' and b.mailReadFlag = '0'";

				// Unread mail means TUserMail rows for this user with folder flag 1 and read flag
				// 0; getMailNumber returns the count(*) labelled mailNumber.
				long unReadMailNum = mailBO.getMailNumber(sql);
				/* 计算用户时长 */
				long userOnlineTimeLong = Integer.parseInt(newUserOnlineTime);

				String userOnlineTime = userOnlineTimeLong / 60L + "小时"
						+ userOnlineTimeLong % 60L + "分钟";

				// onlineUserList is a servlet-context attribute shared by all sessions, and only
				// its size is sent.
				@SuppressWarnings("unchecked")
				List<User> onlineUserList = (List<User>) context
						.getAttribute("onlineUserList");

				String onlineUserNum = String.valueOf(onlineUserList.size());

				map.put("userName", user.getUserName());
				map.put("onlineUserNum", onlineUserNum);
				map.put("unReadMailNum", unReadMailNum);
				map.put("userOnlineTime", userOnlineTime);
				map.put("userGrade", userGrade);

				/* 获取系统公告信息 */
				sql = "select placardID from TPlacard where placardFlag = '2'";

				long placardID = 0L;

				// Looks up the placard flagged 2. If none is found the ID stays 0, and the map
				// gets whatever placardBO.getPlacard returns for 0.
				if (utilBO.getQueryMap(sql).get("placardID") != null) {
					placardID = Long.parseLong(utilBO.getQueryMap(sql).get(
							"placardID"));
				}

				Placard placard = placardBO.getPlacard(placardID);

				map.put("placard", placard);
			}

			// The increment falls between the refresh test and the storage test, so on counter
			// alone they never fire in the same call. Storage runs on the call that moves the
			// counter from 19 to 20, and the refresh on the next call, which resets it. When the
			// start-of-call showFlag is 1, both run in one call.
			pollingNumber++;

			/* 20次PING，入库时长一次 */
			if (pollingNumber % 20 == 0 || "1".equals(showFlag)) {
				// Time accounting: lastTime is the stored exit time, or the login time when no
				// exit time is stored yet, and the span from lastTime to now is added to the
				// user's running total. Example: a total of 120 and a span for which
				// Time.compareDay returns 5 give a new total of 125.
				UserLogin userLogin = userBO.getUserLogin(currentUserNo);

				/* 数据库登录时间 */
				String userLoginTime = userLogin.getUserLoginTime();
				/* 数据库退出时间 */
				String userExitTime = userLogin.getUserExitTime();
				// A null exit time is handled like an empty one.
				userExitTime = userExitTime == null ? "" : userExitTime.trim();

				/* 当前时间 */
				String currentTime = Time.getCurrentTime();
				/* 最后时间 */
				String lastTime = "";

				/* 初始化最后时间 */
				if ("".equals(userExitTime)) {
					lastTime = userLoginTime;

					userExitTime = currentTime;
				} else {
					lastTime = userExitTime;
				}

				/* 全部登录在线时长 */
				long totalLoginUserOnlineTime = Time.compareDay(currentTime,
						userLoginTime);

				/* 更新登录时长与退出时间 */
				userBO.updateUserLogin(currentUserNo, currentTime,
						String.valueOf(totalLoginUserOnlineTime));

				/* 更新当前Session登录时间 */
				user.setUserLoginTime(userLoginTime);
				/* 更新退出时间 */
				user.setUserExitTime(currentTime);
				/* 更新登录IP */
				user.setUserLoginIP(userLogin.getUserLoginIP());

				// A missing stored total is taken as the encrypted form of 0, so the first update
				// counts from zero.
				String oldUserOnlineTime = user.getUserOnlineTime();

				oldUserOnlineTime = oldUserOnlineTime == null ? "" : oldUserOnlineTime
								.trim();

				/* 初始化用户分钟数 */
				if ("".equals(oldUserOnlineTime)) {
					oldUserOnlineTime = (String) ContextListener.encrypt
							.invoke(ContextListener.desEncrypt, "0");
				}

				/* 计算用户时长 */
				long oldUserOnlineTimeLong = Long
						.parseLong((String) ContextListener.decrypt.invoke(
								ContextListener.desEncrypt, oldUserOnlineTime));

				long newLoginUserOnlineTimeLong = Time.compareDay(currentTime,
						lastTime);

				newUserOnlineTime = String.valueOf(oldUserOnlineTimeLong
						+ newLoginUserOnlineTimeLong);

				user.setUserOnlineTime((String) ContextListener.encrypt.invoke(
						ContextListener.desEncrypt, newUserOnlineTime));

				// The grade comes from the new total through Util.getUserGrade and is stored
				// encrypted beside it. The user object came from the session attribute, so these
				// changes are visible there too before userBO.update saves them.
				userGrade = Util.getUserGrade(oldUserOnlineTimeLong
						+ newLoginUserOnlineTimeLong);

				user.setUserGrade((String) ContextListener.encrypt.invoke(
						ContextListener.desEncrypt, userGrade));

				/* 更新用户信息 */
				userBO.update(user);
			}

			// The counter is saved on every call, after any reset, so the next poll continues from
			// this value.
			session.setAttribute("pollingNumber", pollingNumber);

			/* 判读该用户是否有信息提醒 */
			boolean msgFlag = false;

			Tip tip = tipBO.getTip(currentUserNo);

			// A tip counts as pending whenever its message is not the empty string, and that
			// includes a null message.
			if (!"".equals(tip.getTipMessage())) {
				msgFlag = true;
			}

			map.put("msgFlag", msgFlag);

			/* 该用户是否有聊天消息未读 */
			boolean chatFlag = false;

			// A probe query first: any unread private chat (chatType 1) for this user gives a
			// non-null chatReadFlag. Only then are the full rows and the distinct senders loaded.
			String sql = "select b.chatReadFlag from TChat a inner join TUserChat b on a.chatID = b.chatID and b.userNo = "
					+ "N'"
					+ escapeSql(currentUserNo)
					+ "'"
					+ " and b.chatReadFlag = '0' and a.chatType = '1'";

			String chatReadFlag = utilBO.getQueryMap(sql).get("chatReadFlag");

			chatReadFlag = chatReadFlag == null ? "" : chatReadFlag;

			if (!"".equals(chatReadFlag)) {
				chatFlag = true;

				sql = "select a.chatID,a.chatType,a.chatTime,a.chatSender,a.chatReceiver,a.chatContent from TChat a inner join TUserChat b on a.chatID = b.chatID and b.userNo = "
						+ "N'"
						+ escapeSql(currentUserNo)
						+ "'"
						+ " and a.chatType = '1' and b.chatReadFlag = '0'";

				List<Chat> chatList = chatBO.getChatList(sql);

				sql = "select distinct a.chatSender as userNo from TChat a inner join TUserChat b on a.chatID = b.chatID and b.userNo = "
						+ "N'"
						+ escapeSql(currentUserNo)
						+ "'"
						+ " and a.chatType = '1' and b.chatReadFlag = '0'";

				List<String> userNoList = userBO.getUserNoList(sql);

				Map<String, List<Chat>> chatMap = new HashMap<String, List<Chat>>();

				/* 获取所有未读聊天信息，依发送人归类 */
				for (String userNo : userNoList) {
					// Unread chats are grouped by sender: for each distinct sender the full unread
					// list is filtered, giving chatMap from sender userNo to that sender's
					// messages, at a cost of senders times messages.
					List<Chat> chatListTmp = new ArrayList<Chat>();

					for (Chat chat : chatList) {
						if (userNo.equals(chat.getChatSender())) {
							chatListTmp.add(chat);
						}
					}

					chatMap.put(userNo, chatListTmp);
				}

				map.put("chatMap", chatMap);
			}

			map.put("chatFlag", chatFlag);

			/* 该用户是否有组聊天消息未读 */
			boolean groupChatFlag = false;

			// Group chats (chatType 0) use the same probe and then return one flat list with no
			// grouping.
			sql = "select b.chatReadFlag from TChat a inner join TUserChat b on a.chatID = b.chatID and b.chatReadFlag = '0' and a.chatType = '0' and b.userNo = "
					+ "N'" + escapeSql(currentUserNo) + "'";

			chatReadFlag = utilBO.getQueryMap(sql).get("chatReadFlag");

			chatReadFlag = chatReadFlag == null ? "" : chatReadFlag;

			if (!"".equals(chatReadFlag)) {
				groupChatFlag = true;

				sql = "select a.chatID,a.chatType,a.chatTime,a.chatSender,a.chatReceiver,a.chatContent from TChat a inner join TUserChat b on a.chatID = b.chatID and b.chatReadFlag = '0' and a.chatType = '0' and b.userNo = "
						+ "N'" + escapeSql(currentUserNo) + "'";

				List<Chat> groupChatList = chatBO.getChatList(sql);

				map.put("groupChatList", groupChatList);
			}

			map.put("groupChatFlag", groupChatFlag);

			return map;
		}

		return null;
	}

	/**
	 * 获取Session值
	 * 
	 * @param name Session名称
	 * @return Session值
	 */
	@DirectMethod
	public Object getSessionValue(String name) {
		// Returns the named session attribute as stored, or null when there is no current request
		// or no such attribute. request.getSession() creates a session if the request has none.
		Object object = null;

		HttpServletRequest request = HttpService.getRequest();

		HttpSession session = null;

		if (request != null) {
			session = request.getSession();

			object = session.getAttribute(name);

			return object;
		}

		return object;
	}

	/**
	 * 设置会话值
	 * 
	 * @param params 会话key/value键值对
	 */
	@DirectMethod
	public void setSessionValue(JsonArray params) {
		// Values are stored as strings through getAsString, so a number or boolean from the client
		// is kept as its text. Without a current request nothing is stored and nothing is reported
		// back.
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		HttpServletRequest request = HttpService.getRequest();

		HttpSession session = null;

		String name = jsonObject.get("name").getAsString();
		String value = jsonObject.get("value").getAsString();

		if (request != null) {
			session = request.getSession();

			session.setAttribute(name, value);
		}

	}

	/**
	 * 获取会话Map
	 * 
	 * @param array 会话字符数组
	 * @return 会话Map
	 */
	@DirectMethod
	public Map<String, Object> getSessionMap(String[] array) {
		// Each requested name maps to its attribute, or to null if it is absent. With no current
		// request the whole result is null rather than an empty map.
		HttpServletRequest request = HttpService.getRequest();

		HttpSession session = null;

		if (request != null) {
			session = request.getSession();

			Map<String, Object> sessionMap = new HashMap<String, Object>();

			for (String name : array) {
				sessionMap.put(name, session.getAttribute(name));
			}

			return sessionMap;
		}

		return null;
	}

	/**
	 * 改变皮肤
	 * 
	 * @param skinID 皮肤编号
	 */
	@DirectMethod
	public void skinChange(long skinID) {
		// The skin is changed for the userNo held in the session; without a current request the
		// failure is only logged.
		HttpServletRequest request = HttpService.getRequest();

		HttpSession session = null;

		if (request != null) {
			session = request.getSession();

			String currentUserNo = (String) session.getAttribute("userNo");

			utilBO.updateUserSkin(currentUserNo, skinID);
		} else {
			logger.error("request值为空，更改用户皮肤失败。");
		}
	}

	/**
	 * 数据初始化
	 * 
	 * @param params 参数array
	 * @return 结果Map
	 * @throws Exception 异常对象
	 */
	@DirectMethod
	public Map<String, Object> getInitData(JsonArray params) throws Exception {
		// Builds everything the client loads after login in one map: user figures, menus, rights,
		// roles, mail account data, reference maps and settings. The user comes from the session,
		// or from currentUserNo in the first argument when there is no current request.
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		String currentUserNo = "";

		HttpServletRequest request = HttpService.getRequest();

		HttpSession session = null;

		if (request != null) {
			session = request.getSession();

			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");

			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		/* 系统官网信息 */
		map.put("website", "http://www.crm.example");
		/* 获取登录用户信息 */
		String sql = "select * from TUser where userNo = N'" + escapeSql(currentUserNo)
				+ "'";

		// The user row is found by userNo. Its encrypted online time and grade are decrypted below
		// the same way mainPolling does, with the same reset to encrypted 0 on failure.
		User user = userBO.getUser(sql);
		/* 获取用户皮肤信息 */
		Skin skin = utilBO.getSkin(currentUserNo);

		map.put("skin", skin);
		/* 判读该用户是否有信息提醒 */
		boolean msgFlag = false;

		Tip tip = tipBO.getTip(currentUserNo);

		if (!"".equals(tip.getTipMessage())) {
			msgFlag = true;
		}

		map.put("msgFlag", msgFlag);
		/* 读取用户登录时长 */
		String userOnlineTime = "0";
		/* 读取用户等级 */
		String userGrade = "0";

		try {
			userOnlineTime = (String) ContextListener.decrypt.invoke(
					ContextListener.desEncrypt, user.getUserOnlineTime());
			userGrade = (String) ContextListener.decrypt.invoke(
					ContextListener.desEncrypt, user.getUserGrade());
		} catch (Exception e) {
			logger.error("获取初始数据异常，异常信息："
					+ Util.getPrintStackTrace(e));

			user.setUserOnlineTime((String) ContextListener.encrypt.invoke(
					ContextListener.desEncrypt, "0"));
			user.setUserGrade((String) ContextListener.encrypt.invoke(
					ContextListener.desEncrypt, "0"));

			userBO.update(user);
		}

		// This unread count reads TUserMail alone with the same folder and read flags, without the
		// join to TMail that mainPolling uses.
		sql = "select count(*) as mailNumber from TUserMail where userNo = "
				+ "N'" + escapeSql(currentUserNo) + "'"
				+ " and mailFolderFlag = '1' and mailReadFlag = '0'";

		long unReadMailNum = mailBO.getMailNumber(sql);
		/* 计算用户时长并处理 */
		long userOnlineTimeLong = Integer.parseInt(userOnlineTime);

		// Same hours and minutes split as in mainPolling; for example, 61 becomes 1小时1分钟.
		userOnlineTime = userOnlineTimeLong / 60L + "小时"
				+ userOnlineTimeLong % 60L + "分钟";

		map.put("userName", user.getUserName());
		map.put("unReadMailNum", unReadMailNum);
		map.put("userOnlineTime", userOnlineTime);
		map.put("userGrade", userGrade);
		/* 获取菜单信息 */
		List<JsonObject> menuList = getMenuList();

		// The menu lists are sent as strings. List.toString joins the JsonObject texts with ", "
		// inside square brackets, which still reads as a JSON array.
		map.put("menuList", menuList.toString());
		/* 获取用户对应的菜单信息 */
		List<JsonObject> userMenuList = getUserMenuList(currentUserNo);

		map.put("userMenuList", userMenuList.toString());
		/* 获取所有权限Map */
		Map<Long, Rights> rightsMap = getRightsMap();

		map.put("rightsMap", rightsMap);
		/* 获取用户权限Map */
		Map<String, Rights> userRightsMap = getUserRightsMap(currentUserNo);

		map.put("userRightsMap", userRightsMap);
		/* 获取所有角色Map */
		Map<Long, Role> roleMap = getRoleMap();

		map.put("roleMap", roleMap);
		/* 获取用户默认引入邮箱 */
		String defaultMailAccountName = mailAccountBO
				.getUserDefaultMailAccountName(currentUserNo);

		map.put("defaultMailAccountName", defaultMailAccountName);
		/* 获取邮箱名称Map */
		Map<Long, String> mailAccountNameMap = getMailAccountNameMap(currentUserNo);

		map.put("mailAccountNameMap", mailAccountNameMap);
		/* 获取用户所属邮箱状态信息Map */
		sql = "select * from TMailAccountState a inner join TUserMailAccount b on a.mailAccountID = b.mailAccountID "
				+ "and b.userNo = N'" + escapeSql(currentUserNo) + "'";

		Map<String, MailAccountState> mailAccountStateMap = mailAccountBO
				.getMailAccountStateMap(sql);

		map.put("mailAccountStateMap", mailAccountStateMap);
		/* 获取用户被代理人代理状态信息 */
		Map<String, ProxyState> proxyStateMap = proxyBO
				.getProxyStateMap(currentUserNo);

		map.put("proxyStateMap", proxyStateMap);
		/* 获得数据信息Map */
		Map<String, DataParam> dataParamMap = getDataParamMap();

		// These reference maps, from getDataParamMap through getContactMap, each load a whole
		// table, so the size of this response grows with those tables.
		map.put("dataParamMap", dataParamMap);
		/* 获得部门信息Map */
		Map<String, Department> departmentMap = getDepartmentMap();

		map.put("departmentMap", departmentMap);
		/* 获得用户信息Map */
		Map<String, User> userMap = getUserMap();

		map.put("userMap", userMap);
		/* 获得文档信息Map */
		Map<Long, Art> artMap = getArtMap();

		map.put("artMap", artMap);
		/* 获得公司信息Map */
		Map<String, Company> companyMap = getCompanyMap();

		map.put("companyMap", companyMap);
		/* 获得联系人信息Map */
		Map<String, Contact> contactMap = getContactMap();

		map.put("contactMap", contactMap);
		/* 前台列表每页显示条数 */
		sql = "select pageSize from TSystemSet";

		String pageSize = utilBO.getQueryMap(sql).get("pageSize");
		// Missing settings fall back to 15 rows per page and a stock warning level of 1; both are
		// sent as strings, as getQueryMap returns them.
		pageSize = pageSize == null ? "15" : pageSize;

		map.put("pageSize", pageSize);
		/* 库存预警值 */
		sql = "select stockCordon from TSystemSet";

		String stockCordon = utilBO.getQueryMap(sql).get("stockCordon");
		stockCordon = stockCordon == null ? "1" : stockCordon;

		map.put("stockCordon", stockCordon);
		/* 获取用户群发邮件设置 */
		MailGroupSend mailGroupSend = mailBO.getMailGroupSend(currentUserNo);

		map.put("mailGroupSend", mailGroupSend);
		/* 文件图标MAP */
		Map<String, String> docTypeMap = new HashMap<String, String>();

		// Maps a lower-case file extension to the name of its icon image; an extension not listed
		// has no entry, so a lookup returns null.
		docTypeMap.put("gif", "photodoc.gif");
		docTypeMap.put("ico", "photodoc.gif");
		docTypeMap.put("pcx", "photodoc.gif");
		docTypeMap.put("tga", "photodoc.gif");
		docTypeMap.put("png", "photodoc.gif");
		docTypeMap.put("jpg", "photodoc.gif");
		docTypeMap.put("jpeg", "photodoc.gif");
		docTypeMap.put("tif", "photodoc.gif");
		docTypeMap.put("tiff", "photodoc.gif");
		docTypeMap.put("bmp", "photodoc.gif");
		docTypeMap.put("eml", "maildoc.gif");
		docTypeMap.put("mp3", "musicdoc.gif");
		docTypeMap.put("mp2", "musicdoc.gif");
		docTypeMap.put("wma", "musicdoc.gif");
		docTypeMap.put("mid", "musicdoc.gif");
		docTypeMap.put("flac", "musicdoc.gif");
		docTypeMap.put("aac", "musicdoc.gif");
		docTypeMap.put("mmf", "musicdoc.gif");
		docTypeMap.put("amr", "musicdoc.gif");
		docTypeMap.put("m4a", "musicdoc.gif");
		docTypeMap.put("m4r", "musicdoc.gif");
		docTypeMap.put("ogg", "musicdoc.gif");
		docTypeMap.put("wav", "musicdoc.gif");
		docTypeMap.put("mp4", "videodoc.gif");
		docTypeMap.put("3gp", "videodoc.gif");
		docTypeMap.put("avi", "videodoc.gif");
		docTypeMap.put("rmvb", "videodoc.gif");
		docTypeMap.put("rm", "videodoc.gif");
		docTypeMap.put("wmv", "videodoc.gif");
		docTypeMap.put("mpg", "videodoc.gif");
		docTypeMap.put("vob", "videodoc.gif");
		docTypeMap.put("flv", "videodoc.gif");
		docTypeMap.put("swf", "videodoc.gif");
		docTypeMap.put("mov", "videodoc.gif");
		docTypeMap.put("html", "htmldoc.gif");
		docTypeMap.put("htm", "htmldoc.gif");
		docTypeMap.put("exe", "exedoc.gif");
		docTypeMap.put("bat", "batdoc.gif");
		docTypeMap.put("js", "jsdoc.gif");
		docTypeMap.put("jsp", "jspdoc.gif");
		docTypeMap.put("java", "javadoc.gif");
		docTypeMap.put("xml", "xmldoc.gif");
		docTypeMap.put("php", "phpdoc.gif");
		docTypeMap.put("ppt", "pptdoc.gif");
		docTypeMap.put("txt", "textdoc.gif");
		docTypeMap.put("doc", "worddoc.gif");
		docTypeMap.put("xls", "exceldoc.gif");
		docTypeMap.put("rar", "rardoc.gif");
		docTypeMap.put("zip", "rardoc.gif");
		docTypeMap.put("eml", "maildoc.gif");

		map.put("docTypeMap", docTypeMap);

		return map;
	}

	/**
	 * 获取皮肤信息
	 * 
	 * @return 皮肤信息
	 */
	@DirectMethod
	public ResultStore getSkinList() {
		// Wraps all TSkin rows in a ResultStore, with total set to the row count and root set to
		// the rows.
		ResultStore resultStore = new ResultStore();

		String sql = "select * from TSkin";

		List<Skin> skinList = utilBO.getSkinList(sql);

		resultStore.total = skinList.size();
		resultStore.root = skinList;

		return resultStore;
	}

	/**
	 * 获取名称Map
	 * 
	 * @param userNo 用户编号
	 * @return 名称Map
	 */
	public Map<Long, String> getMailAccountNameMap(String userNo) {
		// Maps each of the user's mail accounts from ID to name. The ID arrives as a string from
		// getQueryList and is parsed with Long.parseLong, so a null or non-numeric value throws.
		Map<Long, String> mailAccountNameMap = new HashMap<Long, String>();

		/* 获取邮箱名称信息 */
		String sql = "select a.mailAccountID,a.mailAccountName from TMailAccount a inner join TUserMailAccount b on "
				+ "a.mailAccountID = b.mailAccountID"
				+ " and b.userNo = N'"
				+ escapeSql(userNo) + "'";

		List<Map<String, String>> mailAccountMapList = utilBO.getQueryList(sql);

		for (Map<String, String> mailAccountMap : mailAccountMapList) {
			long mailAccountID = Long.parseLong(mailAccountMap
					.get("mailAccountID"));
			String mailAccountName = mailAccountMap.get("mailAccountName");

			mailAccountNameMap.put(mailAccountID, mailAccountName);
		}

		return mailAccountNameMap;
	}

	/**
	 * 获得数据信息Map
	 * 
	 * @return 数据信息Map
	 */
	public Map<String, DataParam> getDataParamMap() {
		/* 返回数据信息 */
		Map<String, DataParam> dataParamMap = new HashMap<String, DataParam>();

		// Keyed by dataParamValue alone, so two rows with the same value under different data
		// types share one key and the later row wins.
		String sql = "select * from TDataParam";

		List<DataParam> dataParamList = dataParamBO.getDataParamList(sql);

		for (DataParam dataParam : dataParamList) {
			String dataParamValue = dataParam.getDataParamValue();

			dataParamMap.put(dataParamValue, dataParam);
		}

		return dataParamMap;
	}

	/**
	 * 获得部门信息Map
	 * 
	 * @return 部门信息Map
	 */
	public Map<String, Department> getDepartmentMap() {
		/* 返回部门信息 */
		Map<String, Department> departmentMap = new HashMap<String, Department>();

		// Departments keyed by departmentNo; a repeated number keeps the last row.
		String sql = "select * from TDepartment";

		List<Department> departmentList = departmentBO.getDepartmentList(sql);

		for (Department department : departmentList) {
			String departmentNo = department.getDepartmentNo();

			departmentMap.put(departmentNo, department);
		}

		return departmentMap;
	}

	/**
	 * 获得用户信息Map
	 * 
	 * @return 用户信息Map
	 */
	public Map<String, User> getUserMap() {
		/* 返回用户信息 */
		Map<String, User> userMap = new HashMap<String, User>();

		// Every user keyed by userNo.
		String sql = "select * from TUser";

		List<User> userList = userBO.getUserList(sql);

		for (User user : userList) {
			String userNo = user.getUserNo();

			userMap.put(userNo, user);
		}

		return userMap;
	}

	/**
	 * 获得文档信息Map
	 * 
	 * @return 文档信息Map
	 */
	public Map<Long, Art> getArtMap() {
		// Every TArt row keyed by artID.
		Map<Long, Art> artMap = new HashMap<Long, Art>();

		String sql = "select * from TArt";

		List<Art> artList = artBO.getArtList(sql);

		for (Art art : artList) {
			long artID = art.getArtID();

			artMap.put(artID, art);
		}

		return artMap;
	}

	/**
	 * 获得公司信息Map
	 * 
	 * @return 公司信息Map
	 */
	public Map<String, Company> getCompanyMap() {
		Map<String, Company> companyMap = new HashMap<String, Company>();

		// Every company keyed by companyNo, not limited to the session user.
		String sql = "select * from TCompany";

		List<Company> companyList = companyBO.getCompanyList(sql);

		for (Company company : companyList) {
			String companyNo = company.getCompanyNo();

			companyMap.put(companyNo, company);
		}

		return companyMap;
	}

	/**
	 * 获得联系人信息Map
	 * 
	 * @return 联系人信息Map
	 */
	public Map<String, Contact> getContactMap() {
		Map<String, Contact> contactMap = new HashMap<String, Contact>();

		// Every contact keyed by contactNo, not limited to the session user.
		String sql = "select * from TContact";

		List<Contact> contactList = contactBO.getContactList(sql);

		for (Contact contact : contactList) {
			String contactNo = contact.getContactNo();

			contactMap.put(contactNo, contact);
		}

		return contactMap;
	}

	/**
	 * 上传图片
	 * 
	 * @throws Exception 异常对象
	 */
	public void uploadImage() throws Exception {
		// Checks the upload Struts placed in file, copies it under the web root's file\image
		// folder, and answers with JSON carrying success, fileName and message.
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String message = "图片更新成功！";

		boolean success = true;

		// The checks run in this order and the first failure decides the message: a missing or
		// empty file, a name Image.checkImage rejects, then a size above 20,480,000 bytes.
		if (file == null || !file.exists() || file.length() == 0) {
			message = "文件不存在或无效，图片更新失败！";
			success = false;
		} else if (!Image.checkImage(fileFileName)) {
			message = "文件并非有效的图片格式，图片更新失败！";
			success = false;
		} else if (file.length() > 20480000) { /* 文件超出允许20M */
			message = "文件大小超出允许20M范围，图片更新失败！";
			success = false;
		}

		String fileName = fileFileName;

		String photoPath = "file" + "\\" + "image";

		// The path is built with backslash separators appended to Util.getRealPath(). The
		// destination and fileName are worked out even after a failed check, so the response
		// always carries a fileName.
		String destination = Util.getRealPath() + "\\" + photoPath + "\\"
				+ fileName;

		File destinationFile = new File(destination);

		// If a file with that name already exists, FileOperation.getNewDestinationFileName
		// supplies another name. The destination is rebuilt from it, and the client is sent that
		// name, not the uploaded one.
		if (destinationFile.exists()) {
			fileName = FileOperation.getNewDestinationFileName(destinationFile);

			destination = Util.getRealPath() + "\\" + photoPath + "\\"
					+ fileName;
		}

		/* 仅保存校验通过的图片 */
		if (success) {
			FileOperation.copyFile(file, destination);
		}

		/* 生成上传文件json数据串 */
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("success", success);
		jsonObject.addProperty("fileName", fileName);
		jsonObject.addProperty("message", message);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * 上传文件
	 * 
	 * @throws Exception 异常对象
	 */
	public void uploadFile() throws Exception {
		// Takes an image as Base64 text in the imgStr parameter, decodes it and writes the bytes
		// to IMG_ plus Time.getNowTimeNo() plus .jpg under userfiles\images in the web root. It
		// replies with success and message.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应类型 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		/* 网页HTML输出流 */
		PrintWriter out = response.getWriter();

		String imgStr = request.getParameter("imgStr");
		String message = "上传成功！";

		boolean success = true;

		JsonObject jsonObject = new JsonObject();

		// A missing imgStr ends the request early with success false; the return keeps a second
		// JSON object from being written to the closed writer.
		if (imgStr == null) {
			message = "上传失败！";
			success = false;

			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);

			out.write(jsonObject.toString());

			out.flush();
			out.close();

			return;
		}

		try {
			/* Base64解码 */
			byte[] b = Base64.decodeBase64(imgStr);

			for (int i = 0; i < b.length; ++i) {
				if (b[i] < 0) {/* 调整异常数据 */
					b[i] += 256;
				}
			}

			/* 生成jpeg图片 */
			String realPath = Util.getRealPath();

			String imgFilePath = realPath + "\\userfiles\\images\\"
					+ "IMG_" + Time.getNowTimeNo() + ".jpg";

			// Any exception while decoding or writing, including a missing target folder, is
			// caught, printed and reported as success false.
			OutputStream outputStream = new FileOutputStream(imgFilePath);

			outputStream.write(b);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();

			message = "上传失败！";
			success = false;
		}

		jsonObject.addProperty("success", success);
		jsonObject.addProperty("message", message);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * 下载
	 * 
	 * @throws Exception 异常对象
	 */
	public void download() throws Exception {
		// Sends no file. It checks that the session user holds the right named by rightsNo and
		// returns, as JSON, the action URL that serves the requested downloadType.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		HttpSession session = request.getSession();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		boolean success = true;
		String message = "操作成功！";
		String url = "";

		String rightsNo = request.getParameter("rightsNo");

		String currentUserNo = (String) session.getAttribute("userNo");

		// Without the right, url stays empty, success is false and message explains the refusal.
		if (!userBO.checkUserRights(currentUserNo, rightsNo)) {
			success = false;
			message = "很抱歉,您无该操作权限！";
		} else {
			// An unknown or missing downloadType leaves url empty while success stays true.
			String downloadType = request.getParameter("downloadType");

			/* 获取下载路径 */
			if ("userExport".equals(downloadType)) {
				url = "userExport.action";
			} else if ("mailExport".equals(downloadType)) {
				url = "mailExport.action";
			} else if ("mailAttachmentDownload".equals(downloadType)) {
				url = "utilDownloadFile.action";
			} else if ("mailAccountExport".equals(downloadType)) {
				url = "mailAccountExport.action";
			} else if ("proxyExport".equals(downloadType)) {
				url = "proxyExport.action";
			} else if ("contactExport".equals(downloadType)) {
				url = "contactExport.action";
			} else if ("companyExport".equals(downloadType)) {
				url = "companyExport.action";
			}
		}

		/* 网页HTML输出流 */
		PrintWriter out = response.getWriter();

		/* 生成下载结果json数据串 */
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("success", success);
		jsonObject.addProperty("url", url);
		jsonObject.addProperty("message", message);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * Set by downloadFile and read through getInputStream and getDownloadFileName by the result
	 * that sends the file. They stay null and empty unless downloadFile has run on this action
	 * instance.
	 */
	private InputStream inputStream = null;
	private String downloadFileName = "";

	/**
	 * 文件下载
	 * 
	 * @return 操作结果
	 * @throws Exception 异常对象
	 */
	public String downloadFile() throws Exception {
		// Resolves a file under the web root from fileRelativePath and prepares it for streaming.
		// It returns SUCCESS and leaves the actual sending to the result bound to that name.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		String realPath = Util.getRealPath();

		/* 读取文件相对路径 */
		String fileRelativePath = request.getParameter("fileRelativePath");
		// The parameter is URL-decoded as UTF-8, and a missing one becomes the empty string.
		fileRelativePath = fileRelativePath == null ? "" : URLDecoder.decode(
				fileRelativePath, "UTF-8");

		/* 读取文件相路径 */
		String path = request.getContextPath();
		String basePath = request.getScheme() + "://"
				+ request.getServerName() + ":" + request.getServerPort()
				+ path + "/";

		/* 构造原文件路径 */
		if (fileRelativePath.indexOf(basePath) == 0) {
			fileRelativePath = fileRelativePath.replace(basePath, "");
		}

		if (fileRelativePath.indexOf("/") == 0) {
			fileRelativePath = fileRelativePath.substring(1,
					fileRelativePath.length());
		}

		// The regex replacement writes a single backslash for each slash, and the split below uses
		// that same single backslash as its separator.
		fileRelativePath = fileRelativePath.replaceAll("/", "\\\\");

		String fileName = fileRelativePath.split("\\\\")[fileRelativePath
				.split("\\\\").length - 1];
		String filePath = realPath + "\\" + fileRelativePath;

		/* 获取File对象 */
		File file = new File(filePath);

		// A missing file raises ErrorException with a user-facing message instead of returning a
		// result.
		if (!file.exists()) {
			throw new ErrorException("1.文件已被非法删除；<br/>2.文件已损坏；<br/>温馨提示：<br/>点击浏览器后退按钮可返回软件首页。");
		}

		FileInputStream fileInputStream = null;

		// If opening fails after the existence check, for instance because the path is a
		// directory, the error is only logged. inputStream then stays null while SUCCESS is still
		// returned.
		try {
			fileInputStream = new FileInputStream(file);

			downloadFileName = fileName;
			inputStream = fileInputStream;
		} catch (FileNotFoundException e) {
			logger.error("文件下载异常，异常信息：" + Util.getPrintStackTrace(e));
		}
		return SUCCESS;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getDownloadFileName() {
		// Takes the bytes of the name in the platform default charset and reads them as
		// ISO-8859-1, so each byte becomes one character. The result is written back to the field,
		// so each further call converts the previous result again.
		try {
			downloadFileName = new String(downloadFileName.getBytes(),
					"ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			logger.error("获取下载文件名异常，异常信息："
					+ Util.getPrintStackTrace(e));
		}
		return downloadFileName;
	}

	/**
	 * 返回国家信息
	 * 
	 * @return 国家信息
	 */
	@DirectMethod
	public ResultStore getCountryList() {
		// Wraps all TCountry rows in a ResultStore with their count.
		ResultStore resultStore = new ResultStore();

		String sql = "select * from TCountry";

		List<Country> countryList = utilBO.getCountryList(sql);

		resultStore.total = countryList.size();
		resultStore.root = countryList;

		return resultStore;
	}

	/**
	 * 返回省/州信息
	 * 
	 * @param params 参数对象
	 * @return 省/州信息
	 */
	@DirectMethod
	public ResultStore getProvinceList(JsonObject params) {
		// Here params is the object itself, not an array as in the other Direct methods. countryNo
		// must be present, or get returns null and getAsString throws.
		String countryNo = params.get("countryNo").getAsString();

		ResultStore resultStore = new ResultStore();

		String sql = "select * from TProvince where provinceParentNo = " + "N'"
				+ escapeSql(countryNo) + "'";

		List<Province> provinceList = utilBO.getProvinceList(sql);

		resultStore.total = provinceList.size();
		resultStore.root = provinceList;

		return resultStore;
	}

	/**
	 * 返回城市信息
	 * 
	 * @param params 参数对象
	 * @return 城市信息
	 */
	@DirectMethod
	public ResultStore getCityList(JsonObject params) {
		// Same pattern as getProvinceList, filtering TCity by the provinceNo key.
		String provinceNo = params.get("provinceNo").getAsString();

		ResultStore resultStore = new ResultStore();

		String sql = "select * from TCity where cityParentNo = " + "N'"
				+ escapeSql(provinceNo) + "'";

		List<City> cityList = utilBO.getCityList(sql);

		resultStore.total = cityList.size();
		resultStore.root = cityList;

		return resultStore;
	}

	/**
	 * 获取客户树
	 * 
	 * @throws Exception 异常对象
	 */
	public void getCustomerTreeStore() throws Exception {
		// Writes a tree of the people mail can be filed under. Departments hold their users,
		// company categories hold the session user's companies, and contact categories hold the
		// user's contacts. For type mailType, a final unarchived leaf is added.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		HttpSession session = request.getSession();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String currentUserNo = (String) session.getAttribute("userNo");

		String type = request.getParameter("type");

		String checked = request.getParameter("checked");

		boolean checkedFlag = false;

		if ("1".equals(checked)) {
			checkedFlag = true;
		}

		String sql = "select * from TDepartment";

		List<Department> departmentList = departmentBO.getDepartmentList(sql);

		sql = "select * from TUser";

		List<User> userList = userBO.getUserList(sql);

		// Company and contact categories are the TDataParam rows of data types 1014 and 1018. A
		// company or contact goes under the category whose dataParamValue equals its type field.
		sql = "select * from TDataParam where dataTypeNo = N'1014'";

		List<DataParam> companyTypeList = dataParamBO.getDataParamList(sql);

		// Companies and contacts are limited to those linked to the session user, while
		// departments and users are loaded in full.
		sql = "select * from TCompany a inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'"
				+ escapeSql(currentUserNo) + "'";

		List<Company> companyList = companyBO.getCompanyList(sql);

		sql = "select * from TDataParam where dataTypeNo = N'1018'";

		List<DataParam> contactTypeList = dataParamBO.getDataParamList(sql);

		sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"
				+ escapeSql(currentUserNo) + "'";

		List<Contact> contactList = contactBO.getContactList(sql);

		/* 声明对象 */
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		JsonObject jsonObjectChild = new JsonObject();

		// Branch ids are random UUIDs, so they differ on every request and cannot be used to find
		// a node again.
		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "部门");
		jsonObjectChild.addProperty("name", "");
		jsonObjectChild.addProperty("value", "");
		jsonObjectChild.addProperty("url", "js/module/mail/departmentMail.js");
		jsonObjectChild.addProperty("qtip", "部门");
		jsonObjectChild.addProperty("text", "部门");
		jsonObjectChild.addProperty("iconCls", "department");
		jsonObjectChild.addProperty("leaf", false);

		// The checked property is added only when checkedFlag is on, so without it the branch
		// carries no check state.
		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		JsonObject params = new JsonObject();

		params.addProperty("checkedFlag", checkedFlag);
		params.addProperty("checked", false);

		JsonArray jsonArrayDepartment = new JsonArray();

		for (Department department : departmentList) {
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/mail/departmentMail.js");

			JsonObject jsonObjectDepartment = Util.convertJson(department,
					params);

			JsonArray jsonArrayUser = new JsonArray();

			// Inside each department, params is switched to leaf true, the user url and the user
			// icon before users are converted; leaf and url are set back at the next department.
			params.addProperty("leaf", true);
			params.addProperty("url", "js/module/mail/userMail.js");
			params.addProperty("iconCls", "user");

			for (User user : userList) {
				/* 关联部门下用户 */
				if (user.getUserDepartment().equals(department.getDepartmentNo())) {
					JsonObject jsonObjectUser = Util.convertJson(user, params);

					jsonArrayUser.add(jsonObjectUser);
				}
			}

			jsonObjectDepartment.add("children", jsonArrayUser);

			jsonArrayDepartment.add(jsonObjectDepartment);
		}

		jsonObjectChild.add("children", jsonArrayDepartment);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "公司");
		jsonObjectChild.addProperty("name", "");
		jsonObjectChild.addProperty("value", "");
		jsonObjectChild.addProperty("url", "js/module/mail/companyMail.js");
		jsonObjectChild.addProperty("qtip", "公司");
		jsonObjectChild.addProperty("text", "公司");
		jsonObjectChild.addProperty("iconCls", "company");
		jsonObjectChild.addProperty("leaf", false);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		JsonArray jsonArrayCompanyType = new JsonArray();

		for (DataParam dataParam : companyTypeList) {
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/mail/companyMail.js");

			JsonObject jsonObjectDataParam = Util.convertJson(dataParam,
					params);

			JsonArray jsonArrayCompany = new JsonArray();

			for (Company company : companyList) {
				/* 关联公司分类 */
				if (company.getCompanyType().equals(dataParam.getDataParamValue())) {
					// leaf becomes true only when a company matches, so a category with no
					// companies is sent as a non-leaf with an empty children array.
					params.addProperty("leaf", true);

					JsonObject jsonObjectCompany = Util.convertJson(company,
							params);

					jsonArrayCompany.add(jsonObjectCompany);
				}
			}

			jsonObjectDataParam.add("children", jsonArrayCompany);

			jsonArrayCompanyType.add(jsonObjectDataParam);
		}

		jsonObjectChild.add("children", jsonArrayCompanyType);

		jsonArray.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("name", "");
		jsonObjectChild.addProperty("value", "");
		jsonObjectChild.addProperty("title", "联系人");
		jsonObjectChild.addProperty("url", "js/module/mail/contactMail.js");
		jsonObjectChild.addProperty("qtip", "联系人");
		jsonObjectChild.addProperty("text", "联系人");
		jsonObjectChild.addProperty("iconCls", "contact");
		jsonObjectChild.addProperty("leaf", false);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		JsonArray jsonArrayContactType = new JsonArray();

		for (DataParam dataParam : contactTypeList) {
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/mail/contactMail.js");

			JsonObject jsonObjectDataParam = Util.convertJson(dataParam,
					params);

			JsonArray jsonArrayContact = new JsonArray();

			for (Contact contact : contactList) {
				/* 关联联系人分类 */
				if (contact.getContactType().equals(dataParam.getDataParamValue())) {
					params.addProperty("leaf", true);

					JsonObject jsonObjectContact = Util.convertJson(contact,
							params);

					jsonArrayContact.add(jsonObjectContact);
				}
			}

			jsonObjectDataParam.add("children", jsonArrayContact);

			jsonArrayContactType.add(jsonObjectDataParam);
		}

		jsonObjectChild.add("children", jsonArrayContactType);

		jsonArray.add(jsonObjectChild);

		/* 若为邮件类型则加入未建档邮件 */
		if ("mailType".equals(type)) {
			jsonObjectChild = new JsonObject();

			jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
			jsonObjectChild.addProperty("name", "");
			jsonObjectChild.addProperty("value", "");
			jsonObjectChild.addProperty("title", "未建档");
			jsonObjectChild.addProperty("url", "js/module/mail/unarchiveMail.js");
			jsonObjectChild.addProperty("text", "未建档");
			jsonObjectChild.addProperty("iconCls", "unarchive");
			jsonObjectChild.addProperty("leaf", true);

			jsonArray.add(jsonObjectChild);
		}

		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取待审核邮件树
	 * 
	 * @throws Exception 异常对象
	 */
	public void getVerifyMailTreeStore() throws Exception {
		// Writes a fixed two-group review tree without touching the database: 被人审核 with three
		// leaves whose name and value are my, and 审核他人 with two leaves whose name and value are
		// other.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String checked = request.getParameter("checked");

		boolean checkedFlag = false;

		if ("1".equals(checked)) {
			checkedFlag = true;
		}

		/* 声明对象 */
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		JsonObject jsonObjectChild = new JsonObject();

		jsonObject.addProperty("id", UUID.randomUUID().toString());
		jsonObject.addProperty("title", "被人审核");
		jsonObject.addProperty("name", "");
		jsonObject.addProperty("value", "");
		jsonObject.addProperty("url", "");
		jsonObject.addProperty("qtip", "被人审核");
		jsonObject.addProperty("text", "被人审核");
		jsonObject.addProperty("iconCls", "verify");
		jsonObject.addProperty("leaf", false);

		if (checkedFlag) {
			jsonObject.addProperty("checked", false);
		}

		JsonArray jsonArrayChild = new JsonArray();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "未审核");
		jsonObjectChild.addProperty("name", "my");
		jsonObjectChild.addProperty("value", "my");
		jsonObjectChild.addProperty("url", "js/module/mail/verifyingMail.js");
		jsonObjectChild.addProperty("qtip", "未审核");
		jsonObjectChild.addProperty("text", "未审核");
		jsonObjectChild.addProperty("iconCls", "verifying");
		jsonObjectChild.addProperty("leaf", true);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		jsonArrayChild.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "已通过");
		jsonObjectChild.addProperty("name", "my");
		jsonObjectChild.addProperty("value", "my");
		jsonObjectChild.addProperty("url", "js/module/mail/passVerifyMail.js");
		jsonObjectChild.addProperty("qtip", "已通过");
		jsonObjectChild.addProperty("text", "已通过");
		jsonObjectChild.addProperty("iconCls", "pass");
		jsonObjectChild.addProperty("leaf", true);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		jsonArrayChild.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "未通过");
		jsonObjectChild.addProperty("name", "my");
		jsonObjectChild.addProperty("value", "my");
		jsonObjectChild.addProperty("url", "js/module/mail/unpassVerifyMail.js");
		jsonObjectChild.addProperty("qtip", "未通过");
		jsonObjectChild.addProperty("text", "未通过");
		jsonObjectChild.addProperty("iconCls", "unpass");
		jsonObjectChild.addProperty("leaf", true);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		jsonArrayChild.add(jsonObjectChild);

		jsonObject.add("children", jsonArrayChild);

		jsonArray.add(jsonObject);

		jsonObject = new JsonObject();

		jsonObject.addProperty("id", UUID.randomUUID().toString());
		jsonObject.addProperty("name", "");
		jsonObject.addProperty("value", "");
		jsonObject.addProperty("title", "审核他人");
		jsonObject.addProperty("url", "");
		jsonObject.addProperty("qtip", "审核他人");
		jsonObject.addProperty("text", "审核他人");
		jsonObject.addProperty("iconCls", "verify");
		jsonObject.addProperty("leaf", false);

		if (checkedFlag) {
			jsonObject.addProperty("checked", false);
		}

		jsonArrayChild = new JsonArray();

		jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "未审核");
		jsonObjectChild.addProperty("name", "other");
		jsonObjectChild.addProperty("value", "other");
		jsonObjectChild.addProperty("url", "js/module/mail/verifyingMail.js");
		jsonObjectChild.addProperty("qtip", "未审核");
		jsonObjectChild.addProperty("text", "未审核");
		jsonObjectChild.addProperty("iconCls", "verifying");
		jsonObjectChild.addProperty("leaf", true);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		jsonArrayChild.add(jsonObjectChild);

		jsonObjectChild = new JsonObject();

		jsonObjectChild.addProperty("id", UUID.randomUUID().toString());
		jsonObjectChild.addProperty("title", "已审核");
		jsonObjectChild.addProperty("name", "other");
		jsonObjectChild.addProperty("value", "other");
		jsonObjectChild.addProperty("url", "js/module/mail/verifyedMail.js");
		jsonObjectChild.addProperty("qtip", "已审核");
		jsonObjectChild.addProperty("text", "已审核");
		jsonObjectChild.addProperty("iconCls", "verifyed");
		jsonObjectChild.addProperty("leaf", true);

		if (checkedFlag) {
			jsonObjectChild.addProperty("checked", false);
		}

		jsonArrayChild.add(jsonObjectChild);

		/* 放入子节点JSONArray对象 */
		jsonObject.add("children", jsonArrayChild);

		jsonArray.add(jsonObject);

		// A new root object wraps the two groups; the second group is already in jsonArray, so
		// reusing the variable here loses nothing.
		jsonObject = new JsonObject();

		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取客户列表
	 * 
	 * @throws Exception 异常对象
	 */
	public void getCustomerListStore() throws Exception {
		// Writes a flat JSON array of users, companies and contacts matching optional name and
		// mail-address fragments. A customerType of user, company or contact limits the search to
		// that kind, an empty one means all three, and any other value gives an empty array.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		HttpSession session = request.getSession();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String currentUserNo = (String) session.getAttribute("userNo");

		String customerType = request.getParameter("customerType");
		customerType = customerType == null ? "" : customerType;

		String customerName = request.getParameter("customerName");
		customerName = customerName == null ? "" : customerName.trim();

		String customerMailAddress = request.getParameter("customerMailAddress");
		customerMailAddress = customerMailAddress == null ? ""
				: customerMailAddress.trim();

		List<JsonObject> customerList = new ArrayList<JsonObject>();

		JsonObject params = new JsonObject();

		params.addProperty("checkedFlag", false);
		params.addProperty("checked", false);
		params.addProperty("leaf", false);
		params.addProperty("url", "");

		String sql = "";

		if ("".equals(customerType) || "user".equals(customerType)) {
			StringBuffer sqlSearch = new StringBuffer();

			if (!"".equals(customerName)) {
				// Each fragment is wrapped as %fragment% for LIKE; escapeSql only doubles quotes,
				// so percent and underscore in the fragment keep their LIKE meaning.
				sqlSearch.append(" and userName like N'%" + escapeSql(customerName) + "%'");
			}

			if (!"".equals(customerMailAddress)) {
				sqlSearch.append(" and userMailAddress like N'%"
						+ escapeSql(customerMailAddress) + "%'");
			}

			// where 1 = 1 lets every filter start with and. Users are not limited to the session
			// user, unlike the companies and contacts below.
			sql = "select * from TUser where 1 = 1";

			sql += sqlSearch;

			List<User> userList = userBO.getUserList(sql);

			params.addProperty("iconCls", "user");

			for (User user : userList) {
				JsonObject jsonObject = Util.convertJson(user, params);

				customerList.add(jsonObject);
			}
		}

		if ("".equals(customerType) || "company".equals(customerType)) {
			StringBuffer sqlSearch = new StringBuffer();

			if (!"".equals(customerName)) {
				sqlSearch.append(" and companyName like N'%" + escapeSql(customerName)
						+ "%'");
			}

			if (!"".equals(customerMailAddress)) {
				sqlSearch.append(" and companyMailAddress like N'%"
						+ escapeSql(customerMailAddress) + "%'");
			}

			sql = "select * from TCompany a inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'"
					+ escapeSql(currentUserNo) + "'";

			sql += sqlSearch;

			List<Company> companyList = companyBO.getCompanyList(sql);

			for (Company company : companyList) {
				JsonObject jsonObject = Util.convertJson(company, params);

				customerList.add(jsonObject);
			}
		}

		if ("".equals(customerType) || "contact".equals(customerType)) {
			StringBuffer sqlSearch = new StringBuffer();

			if (!"".equals(customerName)) {
				sqlSearch.append(" and contactName like N'%" + escapeSql(customerName)
						+ "%'");
			}

			if (!"".equals(customerMailAddress)) {
				sqlSearch.append(" and contactMailAddress like N'%"
						+ escapeSql(customerMailAddress) + "%'");
			}

			sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"
					+ escapeSql(currentUserNo) + "'";

			sql += sqlSearch;

			List<Contact> contactList = contactBO.getContactList(sql);

			for (Contact contact : contactList) {
				JsonObject jsonObject = Util.convertJson(contact, params);

				customerList.add(jsonObject);
			}
		}

		// List.toString over the JsonObjects produces the text of a JSON array.
		out.write(customerList.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取省/州信息
	 * 
	 * @throws Exception 异常对象
	 */
	public void getProvinceStore() throws Exception {
		// Writes provinceNo and provinceName pairs for a country as a JSON array for a drop-down;
		// without countryNo the fixed number 10000001 is used.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String countryNo = request.getParameter("countryNo");
		countryNo = countryNo == null ? "10000001" : countryNo;

		String sql = "select * from TProvince where provinceParentNo=N'"
				+ escapeSql(countryNo) + "'";

		List<Province> provinceList = utilBO.getProvinceList(sql);

		List<JsonObject> JsonObjectList = new ArrayList<JsonObject>();
		/* 生成下拉列表Json */
		for (Province province : provinceList) {
			JsonObject jsonObject = new JsonObject();

			jsonObject.addProperty("provinceNo", province.getProvinceNo());
			jsonObject.addProperty("provinceName", province.getProvinceName());

			JsonObjectList.add(jsonObject);
		}

		out.write(JsonObjectList.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取城市信息
	 * 
	 * @throws Exception 异常对象
	 */
	public void getCityStore() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		/* 设置响应流 */
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String provinceNo = request.getParameter("provinceNo");
		// Without provinceNo the query matches only cities whose parent number is the empty
		// string.
		provinceNo = provinceNo == null ? "" : provinceNo;

		String sql = "select * from TCity where cityParentNo=N'" + escapeSql(provinceNo)
				+ "'";

		List<City> cityList = utilBO.getCityList(sql);

		List<JsonObject> JsonObjectList = new ArrayList<JsonObject>();
		/* 生成下拉列表Json */
		for (City city : cityList) {
			JsonObject jsonObject = new JsonObject();

			jsonObject.addProperty("cityNo", city.getCityNo());
			jsonObject.addProperty("cityName", city.getCityName());

			JsonObjectList.add(jsonObject);
		}

		out.write(JsonObjectList.toString());

		out.flush();
		out.close();
	}

	/**
	 * 获取邮箱地址检测结果
	 * 
	 * @param params 参数数组
	 * @return 检测结果
	 */
	@DirectMethod
	public Map<String, Object> getMailAddressCheckResult(JsonArray params) {
		// Classifies a mail address. If utilBO.checkMailAddress rejects it, success is false.
		// Otherwise a contact match is taken before a company match. A match sets type and the
		// record, plus flag my when the caller owns it, or other with the owning userNo. With no
		// match, only success true is returned.
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("success", true);

		String currentUserNo = jsonObject.get("currentUserNo").getAsString();
		String mailAddress = jsonObject.get("mailAddress").getAsString();

		try {
			if (utilBO.checkMailAddress(mailAddress)) {
				// The LIKE pattern matches only when the address sits between two commas in the
				// stored column, so an address stored without a comma on both sides is not found.
				String sql = "select contactNo from TContact where contactMailAddress like N'%,"
						+ escapeSql(mailAddress) + ",%'";

				String contactNo = utilBO.getQueryMap(sql).get("contactNo");

				if (contactNo != null) {
					/* 联系人邮箱地址判断 */
					if (contactBO.checkUserContact(currentUserNo, contactNo)) {
						map.put("flag", "my");
					} else {
						map.put("flag", "other");

						// The owner is the TUserContact row with contactBelongFlag 1; when there
						// is none, userNo is sent as an empty string.
						sql = "select userNo from TUserContact where contactNo = N'"
								+ escapeSql(contactNo) + "'" + " and contactBelongFlag = '1'";

						String userNo = utilBO.getQueryMap(sql).get("userNo");
						userNo = userNo == null ? "" : userNo;

						map.put("userNo", userNo);
					}

					Contact contact = contactBO.getContact(contactNo);

					map.put("type", "contact");
					map.put("contact", contact);
				} else {
					sql = "select companyNo from TCompany where companyMailAddress like N'%,"
							+ escapeSql(mailAddress) + ",%'";

					String companyNo = utilBO.getQueryMap(sql)
							.get("companyNo");

					if (companyNo != null) {
						/* 公司邮箱地址判断 */
						if (companyBO.checkUserCompany(currentUserNo, companyNo)) {
							map.put("flag", "my");
						} else {
							map.put("flag", "other");

							// Same owner lookup for companies, through TUserCompany and
							// companyBelongFlag 1.
							sql = "select userNo from TUserCompany where companyNo = N'"
									+ escapeSql(companyNo)
									+ "'"
									+ " and companyBelongFlag = '1'";

							String userNo = utilBO.getQueryMap(sql)
									.get("userNo");
							userNo = userNo == null ? "" : userNo;

							map.put("userNo", userNo);
						}

						Company company = companyBO.getCompany(companyNo);

						map.put("type", "company");
						map.put("company", company);
					}
				}
			} else {
				map.put("success", false);
			}
		} catch (Exception e) {
			// Any exception is logged and the map is returned as filled so far, with success still
			// true.
			logger.error("获取邮箱地址测试结果异常，异常信息："
					+ Util.getPrintStackTrace(e));
		}

		return map;
	}

	/**
	 * 获取审核者
	 * 
	 * @param params 参数
	 * @return 审核者
	 */
	@DirectMethod
	public String getReviewers(JsonArray params) {
		// Returns the verifyReviewers text for the given user, or an empty string when there is no
		// row or the lookup fails.
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		String reviewers = "";

		String userNo = jsonObject.get("userNo").getAsString();

		try {
			String sql = "select verifyReviewers from TVerify where verifyObject = N'"
					+ escapeSql(userNo) + "'";

			reviewers = utilBO.getQueryMap(sql).get("verifyReviewers");
			reviewers = reviewers == null ? "" : reviewers;
		} catch (Exception e) {
			logger.error("获取审核者异常，异常信息：" + Util.getPrintStackTrace(e));
		}

		return reviewers;
	}

	/**
	 * 更新审核者
	 * 
	 * @param params 参数
	 */
	@DirectMethod
	public void updateReviewers(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		String verifyObject = jsonObject.get("verifyObject").getAsString();
		String verifyReviewers = jsonObject.get("verifyReviewers")
				.getAsString();

		try {
			// Overwrites the reviewers text for verifyObject. If no TVerify row matches, no row is
			// changed or added, and errors are only logged.
			String sql = "update TVerify set verifyReviewers = N'"
					+ escapeSql(verifyReviewers) + "' where verifyObject = N'"
					+ escapeSql(verifyObject) + "'";

			/* 更新审核者 */
			utilBO.update(sql);
		} catch (Exception e) {
			logger.error("更新审核者异常，异常信息：" + Util.getPrintStackTrace(e));
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * 
	 * @param value 原始字符串
	 * @return 转义后的字符串
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so the value can sit inside a quoted SQL literal; for
		// example, it's becomes it''s. Null stays null, which string concatenation then writes as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
