/*
 * A mutable record of one contact person: a numeric ID plus fifty-two text attributes covering
 * identity, address, phone and messaging handles, work details and personal traits, each read and
 * written through its own getter and setter. Every text field starts as the empty string, and
 * every setter stores its argument unchanged, with no trimming, validation or range check, so
 * coded fields hold whatever string a caller supplies. No method depends on another or on call
 * order. The class overrides neither equals nor hashCode, so two contacts with identical fields
 * are still unequal.
 */
package com.valnoza.bean;

/**
 * 联系人
 */
public final class Contact {
	/**
	 * Primitive long, so it reads 0 rather than null until setContactID runs; the class neither
	 * generates this number nor checks it against other contacts.
	 */
	private long contactID = 0;//联系人编号
	/**
	 * Text code separate from the numeric ID; the two are set independently, so nothing here keeps
	 * them consistent with each other.
	 */
	private String contactNo = "";//通讯录编码
	/**
	 * No values are defined here for selected or unselected; the empty default is only a starting
	 * string, so callers decide which text marks a selection.
	 */
	private String contactFlag = "";//是否已被用户选择
	/**
	 * Codes are strings, so a test needs "1".equals(getContactType()) rather than ==, which
	 * compares references; a code outside 1 to 3 is stored without complaint.
	 */
	private String contactType = "";//联系人类型:1-客户，2-供应商，3-同事
	private String contactName = "";//联系人姓名
	private String contactNickname = "";//联系人昵称
	private String contactPhoto = "";//联系人头像：URL
	private String contactSex = "";//联系人性别
	/**
	 * Free text with no date parsing, so its format and validity rest entirely on whoever calls
	 * the setter.
	 */
	private String contactBirthday = "";//联系人生日
	private String contactIDcard = "";//证件号码
	/**
	 * Uses the same string-code scheme as contactType; because the default is empty it matches
	 * none of the listed codes, which lets readers tell an unset value from a chosen one.
	 */
	private String contactIsMarry = "";//是否结婚:1-已婚，2-未婚
	private String contactNation = "";//民族代码
	/**
	 * Country, province, city and area are separate strings with no link to one another or to any
	 * lookup, so a mismatched combination is stored as given.
	 */
	private String contactCountry = "";//联系人所属国家
	private String contactProvince = "";//联系人所属省份
	private String contactCity = "";//联系人所属城市
	private String contactPlace = "";//联系人所属区域
	private String contactZipcode = "";//联系人邮政编码
	private String contactAddress = "";//联系人详细地址
	private String contactPhone = "";//联系人工作电话
	private String contactHandset = "";//联系人移动电话
	private String contactFax = "";//联系人传真号
	private String contactMailAddress = "";//联系人电子邮件地址
	private String contactWebsite = "";//联系人主页
	/**
	 * Each messaging handle from here down is an independent string, and none is checked for
	 * format.
	 */
	private String contactQQ = "";//联系人QQ
	private String contactMSN = "";//联系人MSN
	private String contactSkype = "";//联系人Skype
	private String contactICQ = "";//联系人ICQ
	private String contactBaiduHi = "";//百度Hi
	private String contactBFB = "";//百福币
	private String contactWangwang = "";//阿里旺旺
	private String contactZFB = "";//支付宝
	private String contactYY = "";//YY
	private String contactFetion = "";//联系人飞信
	private String contactMicroletter = "";//微信号
	/**
	 * Another string-coded field; the setter accepts any text, including codes beyond 4.
	 */
	private String contactPolitical = "";//政治面貌:1-党员，2-共青团员，3-群众，4-党外人士
	private String contactCompany = "";//联系人所属公司
	private String contactDepartment = "";//联系人所属部门
	private String contactPosition = "";//联系人职位
	private String contactEducation = "";//联系人最高学历
	/**
	 * Held as text, so sorting by it with String.compareTo is lexical: "10" sorts before "9"
	 * because '1' precedes '9'. Parse to a number first when order or arithmetic matters; the same
	 * holds for priority and income below.
	 */
	private String contactCredit = "";//信用值
	private String contactPriority = "";//优先级
	private String contactProfession = "";//联系人所属行业
	private String contactIncome = "";//收入
	private String contactHobby = "";//爱好
	private String contactCharacter = "";//性格
	private String contactCharacterAnalyse = "";//性格类比动物
	/**
	 * This and the four fields after it are string-coded like contactType, each stored without
	 * checking that the code is in its listed range.
	 */
	private String contactQuality = "";//联系人素质:1-高，2-中，3-低
	private String contactTemper = "";//联系人脾气:1-暴躁，2-不优雅，3-温和，4-善良
	private String contactAppearance = "";//联系人相貌:1-丑，2-凡，3-帅
	private String contactFamilyCompose = "";//联系人家庭成分:1-贫民，2-贫下中农，3-小资，4-富农，5-资本家
	private String contactFamilyBackground = "";//联系人家庭背景:1-高知，2-农民，3-商家，4-军人，5-公务人员
	/**
	 * Not filled in when an instance is created; it stays empty until a caller sets it.
	 */
	private String contactAddTime = "";//添加日期和时间
	private String contactMemo = "";// 联系人备注

	/**
	 * Returns 0 for a fresh instance, since the field has no other initial value.
	 */
	public long getContactID() {
		return contactID;
	}

	/**
	 * Accepts any long, including zero and negatives, with no uniqueness check.
	 */
	public void setContactID(long contactID) {
		this.contactID = contactID;
	}

	public String getContactNo() {
		return contactNo;
	}

	/**
	 * Stores the reference as given; passing null replaces the empty default, after which
	 * getContactNo returns null rather than "", so callers that expect text should not pass null.
	 */
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getContactFlag() {
		return contactFlag;
	}

	public void setContactFlag(String contactFlag) {
		this.contactFlag = contactFlag;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getContactNickname() {
		return contactNickname;
	}

	public void setContactNickname(String contactNickname) {
		this.contactNickname = contactNickname;
	}

	public String getContactName() {
		return contactName;
	}

	/**
	 * Like every setter in this class, it has no side effect on any other field.
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(String contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public String getContactSex() {
		return contactSex;
	}

	public void setContactSex(String contactSex) {
		this.contactSex = contactSex;
	}

	public String getContactBirthday() {
		return contactBirthday;
	}

	public void setContactBirthday(String contactBirthday) {
		this.contactBirthday = contactBirthday;
	}

	public String getContactIDcard() {
		return contactIDcard;
	}

	public void setContactIDcard(String contactIDcard) {
		this.contactIDcard = contactIDcard;
	}

	public String getContactIsMarry() {
		return contactIsMarry;
	}

	public void setContactIsMarry(String contactIsMarry) {
		this.contactIsMarry = contactIsMarry;
	}

	public String getContactNation() {
		return contactNation;
	}

	public void setContactNation(String contactNation) {
		this.contactNation = contactNation;
	}

	public String getContactCountry() {
		return contactCountry;
	}

	public void setContactCountry(String contactCountry) {
		this.contactCountry = contactCountry;
	}

	public String getContactProvince() {
		return contactProvince;
	}

	public void setContactProvince(String contactProvince) {
		this.contactProvince = contactProvince;
	}

	public String getContactCity() {
		return contactCity;
	}

	public void setContactCity(String contactCity) {
		this.contactCity = contactCity;
	}

	public String getContactPlace() {
		return contactPlace;
	}

	public void setContactPlace(String contactPlace) {
		this.contactPlace = contactPlace;
	}

	public String getContactZipcode() {
		return contactZipcode;
	}

	public void setContactZipcode(String contactZipcode) {
		this.contactZipcode = contactZipcode;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactHandset() {
		return contactHandset;
	}

	public void setContactHandset(String contactHandset) {
		this.contactHandset = contactHandset;
	}

	public String getContactFax() {
		return contactFax;
	}

	public void setContactFax(String contactFax) {
		this.contactFax = contactFax;
	}

	public String getContactMailAddress() {
		return contactMailAddress;
	}

	public void setContactMailAddress(String contactMailAddress) {
		this.contactMailAddress = contactMailAddress;
	}

	public String getContactWebsite() {
		return contactWebsite;
	}

	public void setContactWebsite(String contactWebsite) {
		this.contactWebsite = contactWebsite;
	}

	public String getContactQQ() {
		return contactQQ;
	}

	public void setContactQQ(String contactQQ) {
		this.contactQQ = contactQQ;
	}

	public String getContactMSN() {
		return contactMSN;
	}

	public void setContactMSN(String contactMSN) {
		this.contactMSN = contactMSN;
	}

	public String getContactSkype() {
		return contactSkype;
	}

	public void setContactSkype(String contactSkype) {
		this.contactSkype = contactSkype;
	}

	public String getContactICQ() {
		return contactICQ;
	}

	public void setContactICQ(String contactICQ) {
		this.contactICQ = contactICQ;
	}

	public String getContactBaiduHi() {
		return contactBaiduHi;
	}

	public void setContactBaiduHi(String contactBaiduHi) {
		this.contactBaiduHi = contactBaiduHi;
	}

	public String getContactBFB() {
		return contactBFB;
	}

	public void setContactBFB(String contactBFB) {
		this.contactBFB = contactBFB;
	}

	public String getContactWangwang() {
		return contactWangwang;
	}

	public void setContactWangwang(String contactWangwang) {
		this.contactWangwang = contactWangwang;
	}

	public String getContactZFB() {
		return contactZFB;
	}

	public void setContactZFB(String contactZFB) {
		this.contactZFB = contactZFB;
	}

	public String getContactYY() {
		return contactYY;
	}

	public void setContactYY(String contactYY) {
		this.contactYY = contactYY;
	}

	public String getContactFetion() {
		return contactFetion;
	}

	public void setContactFetion(String contactFetion) {
		this.contactFetion = contactFetion;
	}

	public String getContactMicroletter() {
		return contactMicroletter;
	}

	public void setContactMicroletter(String contactMicroletter) {
		this.contactMicroletter = contactMicroletter;
	}

	public String getContactPolitical() {
		return contactPolitical;
	}

	public void setContactPolitical(String contactPolitical) {
		this.contactPolitical = contactPolitical;
	}

	public String getContactCompany() {
		return contactCompany;
	}

	public void setContactCompany(String contactCompany) {
		this.contactCompany = contactCompany;
	}

	public String getContactDepartment() {
		return contactDepartment;
	}

	public void setContactDepartment(String contactDepartment) {
		this.contactDepartment = contactDepartment;
	}

	public String getContactPosition() {
		return contactPosition;
	}

	public void setContactPosition(String contactPosition) {
		this.contactPosition = contactPosition;
	}

	public String getContactEducation() {
		return contactEducation;
	}

	public void setContactEducation(String contactEducation) {
		this.contactEducation = contactEducation;
	}

	public String getContactCredit() {
		return contactCredit;
	}

	/**
	 * Takes any string, so non-numeric text such as "high" is stored and would make a later
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void setContactCredit(String contactCredit) {
		this.contactCredit = contactCredit;
	}

	public String getContactPriority() {
		return contactPriority;
	}

	public void setContactPriority(String contactPriority) {
		this.contactPriority = contactPriority;
	}

	public String getContactProfession() {
		return contactProfession;
	}

	public void setContactProfession(String contactProfession) {
		this.contactProfession = contactProfession;
	}

	public String getContactIncome() {
		return contactIncome;
	}

	public void setContactIncome(String contactIncome) {
		this.contactIncome = contactIncome;
	}

	public String getContactHobby() {
		return contactHobby;
	}

	public void setContactHobby(String contactHobby) {
		this.contactHobby = contactHobby;
	}

	public String getContactCharacter() {
		return contactCharacter;
	}

	public void setContactCharacter(String contactCharacter) {
		this.contactCharacter = contactCharacter;
	}

	public String getContactCharacterAnalyse() {
		return contactCharacterAnalyse;
	}

	public void setContactCharacterAnalyse(String contactCharacterAnalyse) {
		this.contactCharacterAnalyse = contactCharacterAnalyse;
	}

	public String getContactQuality() {
		return contactQuality;
	}

	public void setContactQuality(String contactQuality) {
		this.contactQuality = contactQuality;
	}

	public String getContactTemper() {
		return contactTemper;
	}

	public void setContactTemper(String contactTemper) {
		this.contactTemper = contactTemper;
	}

	public String getContactAppearance() {
		return contactAppearance;
	}

	public void setContactAppearance(String contactAppearance) {
		this.contactAppearance = contactAppearance;
	}

	public String getContactFamilyCompose() {
		return contactFamilyCompose;
	}

	public void setContactFamilyCompose(String contactFamilyCompose) {
		this.contactFamilyCompose = contactFamilyCompose;
	}

	public String getContactFamilyBackground() {
		return contactFamilyBackground;
	}

	public void setContactFamilyBackground(String contactFamilyBackground) {
		this.contactFamilyBackground = contactFamilyBackground;
	}

	public String getContactAddTime() {
		return contactAddTime;
	}

	/**
	 * Stores the text unchanged; no current time is substituted when the argument is empty or
	 * null.
	 */
	public void setContactAddTime(String contactAddTime) {
		this.contactAddTime = contactAddTime;
	}

	public String getContactMemo() {
		return contactMemo;
	}

	/**
	 * Replaces the memo wholesale; to add a note, concatenate with getContactMemo() before calling
	 * this.
	 */
	public void setContactMemo(String contactMemo) {
		this.contactMemo = contactMemo;
	}
}
