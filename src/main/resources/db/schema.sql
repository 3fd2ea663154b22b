-- Schema of the business application (MariaDB/MySQL), one table per name in the DAOs' and actions' SQL.
-- Every insert leaves the id to the table, so each id is AUTO_INCREMENT. Columns read with getTimestamp
-- are DATETIME, with getDate DATE, with getLong/getInt BIGINT/INT; the rest are read as strings.
-- Idempotent: every table is created only when missing.

-- users, login log, state, tips, skins
CREATE TABLE IF NOT EXISTS TUser (
	userID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100) NOT NULL,
	userFlag VARCHAR(10),
	userNickname VARCHAR(100),
	userName VARCHAR(100),
	userPhoto VARCHAR(255),
	userSex VARCHAR(50),
	userBirthday DATE,
	userIsManager TINYINT NOT NULL DEFAULT 0,
	userIDcard VARCHAR(50),
	userIsMarry VARCHAR(50),
	userNation VARCHAR(50),
	userCountry VARCHAR(50),
	userProvince VARCHAR(50),
	userCity VARCHAR(50),
	userPlace VARCHAR(255),
	userZipcode VARCHAR(20),
	userAddress VARCHAR(255),
	userPhone VARCHAR(50),
	userHandset VARCHAR(50),
	userFax VARCHAR(50),
	userMailAddress VARCHAR(255),
	userWebsite VARCHAR(255),
	userQQ VARCHAR(50),
	userMSN VARCHAR(100),
	userSkype VARCHAR(100),
	userICQ VARCHAR(50),
	userZFB VARCHAR(100),
	userBFB VARCHAR(100),
	userCompany VARCHAR(100),
	userDepartment VARCHAR(50),
	userPosition VARCHAR(50),
	userEducation VARCHAR(50),
	userPassword VARCHAR(255),
	userAddTime DATETIME,
	userLoginTime DATETIME,
	userExitTime DATETIME,
	userOnlineTime VARCHAR(255),
	userGrade VARCHAR(255),
	userLoginIP VARCHAR(50),
	userLoginErrorDegree INT NOT NULL DEFAULT 0,
	userMemo TEXT,
	UNIQUE KEY uk_TUser_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserLogin (
	userLoginID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	userLoginTime DATETIME,
	userExitTime DATETIME,
	userOnlineTime VARCHAR(50),
	userLoginIP VARCHAR(50),
	KEY ix_TUserLogin_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserState (
	userStateID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	userStateFlag VARCHAR(10),
	userStateMemo VARCHAR(255),
	KEY ix_TUserState_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TTip (
	tipID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	tipMessage MEDIUMTEXT,
	KEY ix_TTip_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TSkin (
	skinID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	skinName VARCHAR(100),
	skinFileName VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserSkin (
	userSkinID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	skinID BIGINT,
	KEY ix_TUserSkin_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- roles, rights, menus
CREATE TABLE IF NOT EXISTS TRole (
	roleID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	roleName VARCHAR(100),
	roleMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TRights (
	rightsID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	rightsNo VARCHAR(100),
	rightsName VARCHAR(100),
	rightsMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMenu (
	menuID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	menuName VARCHAR(100),
	menuImage VARCHAR(255),
	menuURL VARCHAR(255),
	menuQtip VARCHAR(255),
	menuParentID BIGINT NOT NULL DEFAULT 0,
	menuMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserRole (
	userRoleID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	roleID BIGINT,
	KEY ix_TUserRole_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserRights (
	userRightsID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	rightsID BIGINT,
	KEY ix_TUserRights_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TRoleRights (
	roleRightsID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	roleID BIGINT,
	rightsID BIGINT,
	KEY ix_TRoleRights_roleID (roleID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TRoleMenu (
	roleMenuID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	roleID BIGINT,
	menuID BIGINT,
	KEY ix_TRoleMenu_roleID (roleID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- settings, licence, data dictionary, places, departments
CREATE TABLE IF NOT EXISTS TSystemSet (
	systemSetID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	captchaFlag VARCHAR(10),
	pageSize INT,
	stockCordon INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TSoftCopyright (
	softCopyrightID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	softCopyrightNo VARCHAR(100) NOT NULL,
	softCopyrightInfo TEXT,
	softCopyrightOwner VARCHAR(255),
	softDevelopers VARCHAR(255),
	softBuyer VARCHAR(255),
	softName VARCHAR(255),
	softNameEN VARCHAR(255),
	softEdition VARCHAR(100),
	softAccreditType VARCHAR(10),
	softUserNumber INT NOT NULL DEFAULT 0,
	softUserNumberCode VARCHAR(255),
	softUseTime VARCHAR(50),
	softUseTimeCode VARCHAR(255),
	softMACAddress VARCHAR(255),
	softMACCode VARCHAR(255),
	softLicenseCode TEXT,
	softActiveFlagCode VARCHAR(255),
	softState VARCHAR(50),
	softOvertimeFlag VARCHAR(255),
	softCopyrightMemo TEXT,
	UNIQUE KEY uk_TSoftCopyright_no (softCopyrightNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TDataType (
	dataTypeID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	dataTypeNo VARCHAR(50),
	dataTypeName VARCHAR(100),
	dataTypeMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TDataParam (
	dataParamID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	dataTypeNo VARCHAR(50),
	dataParamName VARCHAR(100),
	dataParamValue VARCHAR(50),
	dataParamMemo TEXT,
	KEY ix_TDataParam_value (dataParamValue),
	KEY ix_TDataParam_type (dataTypeNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TCountry (
	countryID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	countryNo VARCHAR(50),
	countryParentNo VARCHAR(50),
	countryName VARCHAR(100),
	countryMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TProvince (
	provinceID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	provinceNo VARCHAR(50),
	provinceParentNo VARCHAR(50),
	provinceName VARCHAR(100),
	provinceMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TCity (
	cityID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	cityNo VARCHAR(50),
	cityParentNo VARCHAR(50),
	cityName VARCHAR(100),
	cityMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TDepartment (
	departmentID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	departmentNo VARCHAR(50) NOT NULL,
	departmentFlag VARCHAR(10),
	departmentName VARCHAR(100),
	departmentLead VARCHAR(100),
	departmentDuty TEXT,
	departmentMemo TEXT,
	UNIQUE KEY uk_TDepartment_no (departmentNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TFile (
	fileID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	fileName VARCHAR(255),
	filePath VARCHAR(500),
	fileSize VARCHAR(50),
	fileType VARCHAR(100),
	fileTime DATETIME,
	fileSynopsis TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TPlacard (
	placardID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	placardFlag VARCHAR(10),
	placardAuthor VARCHAR(100),
	placardIssue VARCHAR(100),
	placardSubject VARCHAR(255),
	placardTime DATETIME,
	placardContent MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TChat (
	chatID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	chatType VARCHAR(10),
	chatSender VARCHAR(100),
	chatReceiver TEXT,
	chatTime DATETIME,
	chatContent MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserChat (
	userChatID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	chatID BIGINT,
	chatReadFlag VARCHAR(10),
	KEY ix_TUserChat_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TVerify (
	verifyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	verifyObject VARCHAR(100),
	verifyReviewers TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- customers: companies and contacts
CREATE TABLE IF NOT EXISTS TCompany (
	companyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	companyNo VARCHAR(100) NOT NULL,
	companyFlag VARCHAR(10),
	companyName VARCHAR(255),
	companyLogo VARCHAR(255),
	companyLead VARCHAR(100),
	companyCountry VARCHAR(50),
	companyProvince VARCHAR(50),
	companyCity VARCHAR(50),
	companyZipcode VARCHAR(20),
	companyAddress VARCHAR(255),
	companyMailAddress TEXT,
	companyPhone VARCHAR(100),
	companyFax VARCHAR(100),
	companyQQ VARCHAR(100),
	companyHandset VARCHAR(100),
	companySynopsis TEXT,
	companyWebsite VARCHAR(255),
	companyType VARCHAR(50),
	companyTrade VARCHAR(50),
	companySource VARCHAR(50),
	companySalesType VARCHAR(50),
	companyCredit VARCHAR(50),
	companyPriority VARCHAR(50),
	companyAddTime DATETIME,
	companyMemo TEXT,
	UNIQUE KEY uk_TCompany_no (companyNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserCompany (
	userCompanyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	companyNo VARCHAR(100),
	companyBelongFlag VARCHAR(10),
	KEY ix_TUserCompany_userNo (userNo),
	KEY ix_TUserCompany_companyNo (companyNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TCompanyContact (
	companyContactID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	companyNo VARCHAR(100),
	contactNo VARCHAR(100),
	contactFlag VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TCompanyFile (
	companyFileID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	companyNo VARCHAR(100),
	fileID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TCompanyMail (
	companyMailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	companyNo VARCHAR(100),
	mailID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TCompanySign (
	companySignID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	companyNo VARCHAR(100),
	signID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TContact (
	contactID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	contactNo VARCHAR(100) NOT NULL,
	contactFlag VARCHAR(10),
	contactType VARCHAR(50),
	contactNickname VARCHAR(100),
	contactName VARCHAR(100),
	contactPhoto VARCHAR(255),
	contactSex VARCHAR(50),
	contactBirthday DATE,
	contactIDcard VARCHAR(50),
	contactIsMarry VARCHAR(50),
	contactNation VARCHAR(50),
	contactCountry VARCHAR(50),
	contactProvince VARCHAR(50),
	contactCity VARCHAR(50),
	contactPlace VARCHAR(255),
	contactZipcode VARCHAR(20),
	contactAddress VARCHAR(255),
	contactPhone VARCHAR(100),
	contactHandset VARCHAR(100),
	contactFax VARCHAR(100),
	contactMailAddress TEXT,
	contactWebsite VARCHAR(255),
	contactQQ VARCHAR(100),
	contactMSN VARCHAR(100),
	contactSkype VARCHAR(100),
	contactICQ VARCHAR(100),
	contactBaiduHi VARCHAR(100),
	contactBFB VARCHAR(100),
	contactWangwang VARCHAR(100),
	contactZFB VARCHAR(100),
	contactYY VARCHAR(100),
	contactFetion VARCHAR(100),
	contactMicroletter VARCHAR(100),
	contactPolitical VARCHAR(50),
	contactCompany VARCHAR(100),
	contactDepartment VARCHAR(100),
	contactPosition VARCHAR(50),
	contactEducation VARCHAR(50),
	contactCredit VARCHAR(50),
	contactPriority VARCHAR(50),
	contactProfession VARCHAR(50),
	contactIncome VARCHAR(50),
	contactHobby VARCHAR(50),
	contactCharacter VARCHAR(50),
	contactCharacterAnalyse VARCHAR(50),
	contactQuality VARCHAR(50),
	contactTemper VARCHAR(50),
	contactAppearance VARCHAR(50),
	contactFamilyCompose VARCHAR(50),
	contactFamilyBackground VARCHAR(50),
	contactAddTime DATETIME,
	contactMemo TEXT,
	UNIQUE KEY uk_TContact_no (contactNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserContact (
	userContactID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	contactNo VARCHAR(100),
	contactBelongFlag VARCHAR(10),
	KEY ix_TUserContact_userNo (userNo),
	KEY ix_TUserContact_contactNo (contactNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TContactFile (
	contactFileID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	contactNo VARCHAR(100),
	fileID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TContactMail (
	contactMailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	contactNo VARCHAR(100),
	mailID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- signatures (SignAction unions "a.signID,a.signName,a.signType,a.signContent,a.signMemo" with
-- "select * from TSign", so TSign keeps exactly these five columns)
CREATE TABLE IF NOT EXISTS TSign (
	signID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	signName VARCHAR(100),
	signType VARCHAR(10),
	signContent MEDIUMTEXT,
	signMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserSign (
	userSignID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	signID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- articles, stock, buying and selling
CREATE TABLE IF NOT EXISTS TArtSort (
	artSortID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artSortParentID BIGINT NOT NULL DEFAULT 0,
	artSortName VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TArt (
	artID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artSortID BIGINT,
	artSortParentID BIGINT,
	artCompanyNo VARCHAR(100),
	artFactoryNo VARCHAR(100),
	artName VARCHAR(255),
	artGrade VARCHAR(50),
	artBarcode VARCHAR(100),
	artProductionDate DATE,
	artValidityDate VARCHAR(50),
	artModel VARCHAR(100),
	artColor VARCHAR(50),
	artMaterial VARCHAR(100),
	artUnit VARCHAR(50),
	artWeightUnit VARCHAR(50),
	artNetWeight VARCHAR(50),
	artRoughWeight VARCHAR(50),
	artLengthUnit VARCHAR(50),
	artLength VARCHAR(50),
	artAreaUnit VARCHAR(50),
	artArea VARCHAR(50),
	artVolumeUnit VARCHAR(50),
	artVolume VARCHAR(50),
	artPriceUnit VARCHAR(50),
	artFactoryPrice VARCHAR(50),
	artCostPrice VARCHAR(50),
	artWholesalePrice VARCHAR(50),
	artRetailPrice VARCHAR(50),
	artPicture TEXT,
	artDescribe TEXT,
	artAddTime DATETIME,
	artMemo TEXT,
	-- read by ArtAction.export only (nothing writes them)
	artNo TEXT, artFlag TEXT, artType TEXT, artNickname TEXT, artPhoto TEXT,
	artSex TEXT, artBirthday TEXT, artIDcard TEXT, artIsMarry TEXT, artNation TEXT,
	artCountry TEXT, artProvince TEXT, artCity TEXT, artPlace TEXT, artZipcode TEXT,
	artAddress TEXT, artPhone TEXT, artHandset TEXT, artFax TEXT, artMailAddress TEXT,
	artWebsite TEXT, artQQ TEXT, artMSN TEXT, artSkype TEXT, artICQ TEXT,
	artBaiduHi TEXT, artBFB TEXT, artWangwang TEXT, artZFB TEXT, artYY TEXT,
	artFetion TEXT, artMicroletter TEXT, artPolitical TEXT, artCompany TEXT,
	artDepartment TEXT, artPosition TEXT, artEducation TEXT, artCredit TEXT,
	artPriority TEXT, artProfession TEXT, artIncome TEXT, artHobby TEXT,
	artCharacter TEXT, artCharacterAnalyse TEXT, artQuality TEXT, artTemper TEXT,
	artAppearance TEXT, artFamilyCompose TEXT, artFamilyBackground TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserArt (
	userArtID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	artNo VARCHAR(100),
	artBelongFlag VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TArtCount (
	artCountID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artID BIGINT,
	buyTotality BIGINT NOT NULL DEFAULT 0,
	buyBackTotality BIGINT NOT NULL DEFAULT 0,
	sellTotality BIGINT NOT NULL DEFAULT 0,
	sellBackTotality BIGINT NOT NULL DEFAULT 0,
	stockTotality BIGINT NOT NULL DEFAULT 0,
	KEY ix_TArtCount_artID (artID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TArtFile (
	artFileID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artID BIGINT,
	fileID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TBuy (
	buyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artID BIGINT,
	buySupplier VARCHAR(255),
	buyOperator VARCHAR(100),
	buyTime DATE,
	buyPrice VARCHAR(50),
	buyQuantity BIGINT NOT NULL DEFAULT 0,
	buyTotalMoney VARCHAR(50),
	buyFavourableMoney VARCHAR(50),
	buyPaidMoney VARCHAR(50),
	buyUnpaidMoney VARCHAR(50),
	buyPayment VARCHAR(50),
	buyPaytime DATE,
	buyMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TBuyBack (
	buyBackID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artID BIGINT,
	buyBackSupplier VARCHAR(255),
	buyBackOperator VARCHAR(100),
	buyBackTime DATE,
	buyBackPrice VARCHAR(50),
	buyBackQuantity BIGINT NOT NULL DEFAULT 0,
	buyBackPayoutMoney VARCHAR(50),
	buyBackTotalMoney VARCHAR(50),
	buyBackPaidMoney VARCHAR(50),
	buyBackUnpaidMoney VARCHAR(50),
	buyBackPayment VARCHAR(50),
	buyBackPaytime DATE,
	buyBackCause TEXT,
	buyBackMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TSell (
	sellID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artID BIGINT,
	sellCustomerType VARCHAR(50),
	sellCustomer VARCHAR(255),
	sellOperator VARCHAR(100),
	sellTime DATE,
	sellPrice VARCHAR(50),
	sellQuantity BIGINT NOT NULL DEFAULT 0,
	sellTotalMoney VARCHAR(50),
	sellFavourableMoney VARCHAR(50),
	sellPaidMoney VARCHAR(50),
	sellUnpaidMoney VARCHAR(50),
	sellPayment VARCHAR(50),
	sellPaytime DATE,
	sellMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TSellBack (
	sellBackID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	artID BIGINT,
	sellBackCustomerType VARCHAR(50),
	sellBackCustomer VARCHAR(255),
	sellBackOperator VARCHAR(100),
	sellBackTime DATE,
	sellBackPrice VARCHAR(50),
	sellBackQuantity BIGINT NOT NULL DEFAULT 0,
	sellBackPayoutMoney VARCHAR(50),
	sellBackTotalMoney VARCHAR(50),
	sellBackPaidMoney VARCHAR(50),
	sellBackUnpaidMoney VARCHAR(50),
	sellBackPayment VARCHAR(50),
	sellBackPaytime DATE,
	sellBackCause TEXT,
	sellBackMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- proxies
CREATE TABLE IF NOT EXISTS TProxy (
	proxyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	proxyType VARCHAR(50),
	proxyServer VARCHAR(255),
	proxyPort VARCHAR(20),
	proxyUser VARCHAR(255),
	proxyPassword VARCHAR(255),
	proxyMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TProxyState (
	proxyStateID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	proxyID BIGINT,
	proxyLoginState VARCHAR(10),
	proxyFlag VARCHAR(10),
	proxyConnectionState VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TProxyTest (
	proxyTestID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	proxyID BIGINT,
	proxyTestFlag VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserProxy (
	userProxyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	proxyID BIGINT,
	proxyBelongFlag VARCHAR(10),
	KEY ix_TUserProxy_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserDefaultProxy (
	userDefaultProxyID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	proxyID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mail accounts, tasks and mail
CREATE TABLE IF NOT EXISTS TMailAccount (
	mailAccountID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailAccountName VARCHAR(255),
	mailAccountType VARCHAR(50),
	mailFormAddress VARCHAR(255),
	mailFormPersonal VARCHAR(255),
	mailReplyToAddress VARCHAR(255),
	mailReplyToPersonal VARCHAR(255),
	mailUserName VARCHAR(255),
	mailPassword VARCHAR(255),
	smtpHost VARCHAR(255),
	smtpPort VARCHAR(20),
	pop3Host VARCHAR(255),
	pop3Port VARCHAR(20),
	imapHost VARCHAR(255),
	imapPort VARCHAR(20),
	nntpHost VARCHAR(255),
	nntpPort VARCHAR(20),
	mailAuth VARCHAR(10),
	smtpHostSSL VARCHAR(10),
	pop3HostSSL VARCHAR(10),
	imapHostSSL VARCHAR(10),
	nntpHostSSL VARCHAR(10),
	smtpHostTLS VARCHAR(10),
	pop3HostTLS VARCHAR(10),
	imapHostTLS VARCHAR(10),
	nntpHostTLS VARCHAR(10),
	connectionTimeout VARCHAR(20),
	timeout VARCHAR(20),
	mailReceivedDay VARCHAR(20),
	mailDeleteDay VARCHAR(20),
	mailReceivedUnReadFlag VARCHAR(10),
	mailAccountMemo TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailAccountState (
	mailAccountStateID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailAccountID BIGINT,
	mailAccountLoginState VARCHAR(10),
	mailAccountSendFunctionFlag VARCHAR(10),
	mailAccountSendFunctionState VARCHAR(10),
	mailAccountReceiveFunctionFlag VARCHAR(10),
	mailAccountReceiveFunctionState VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailAccountTest (
	mailAccountTestID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailAccountID BIGINT,
	mailAccountTestSendFlag VARCHAR(10),
	mailAccountTestReceivedFlag VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailAccountReceive (
	mailAccountReceiveID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailAccountID BIGINT,
	mailAccountReceiveTime VARCHAR(50),
	mailAccountReceiveState VARCHAR(10),
	mailAccountReceiveType VARCHAR(10),
	mailAccountReceiveObject VARCHAR(255),
	mailAccountReceiveLog MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserMailAccount (
	userMailAccountID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	mailAccountID BIGINT,
	mailAccountBelongFlag VARCHAR(10),
	KEY ix_TUserMailAccount_userNo (userNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserDefaultMailAccount (
	userDefaultMailAccountID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	mailAccountID BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailTask (
	mailTaskID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailFixedTimeReceive VARCHAR(50),
	mailFixedTimeSend VARCHAR(50),
	mailFixedRateReceive VARCHAR(20),
	mailFixedRateSend VARCHAR(20),
	mailReceiveType VARCHAR(10),
	mailReceiveFlag VARCHAR(10),
	mailSendType VARCHAR(10),
	mailSendFlag VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMail (
	mailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailType VARCHAR(10),
	mailSendType VARCHAR(10),
	mailSendFlag VARCHAR(10),
	mailMessageID VARCHAR(500),
	mailContentType VARCHAR(255),
	mailMIMEVersion VARCHAR(50),
	mailContent LONGTEXT,
	mailAttachmentMessage TEXT,
	mailAccountName VARCHAR(255),
	mailSubject TEXT,
	mailFrom TEXT,
	mailReplyTo TEXT,
	mailTO MEDIUMTEXT,
	mailCC MEDIUMTEXT,
	mailBCC MEDIUMTEXT,
	mailSendDate DATETIME,
	mailReceivedDate DATETIME,
	mailSize VARCHAR(50),
	mailPriority VARCHAR(50),
	mailNotification VARCHAR(255),
	mailSendIP VARCHAR(50),
	mailReadFlag VARCHAR(10),
	mailReplyFlag VARCHAR(10),
	mailAttachmentFlag VARCHAR(10),
	mailSendNote TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserMail (
	userMailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	mailID BIGINT,
	mailFileName VARCHAR(255),
	mailSaveFolder VARCHAR(500),
	mailFolderFlag VARCHAR(10),
	mailReadFlag VARCHAR(10),
	mailReplyFlag VARCHAR(10),
	KEY ix_TUserMail_userNo (userNo),
	KEY ix_TUserMail_mailID (mailID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TUserInnerMail (
	userInnerMailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	mailID BIGINT,
	userInnerMailFlag VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailSign (
	mailSignID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailID BIGINT,
	mailAccountName VARCHAR(255),
	mailMessageID VARCHAR(500),
	mailSendDate VARCHAR(50),
	mailHeaderSign VARCHAR(255),
	KEY ix_TMailSign_mailID (mailID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TVerifyMail (
	verifyMailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mailID BIGINT,
	verifyMailObject VARCHAR(100),
	verifyMailReviewers TEXT,
	verifyMailSubmitTime DATETIME,
	verifyMailVerifyTime DATETIME,
	verifyMailState VARCHAR(10),
	verifyMailFeedback TEXT,
	verifyMailLog MEDIUMTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailGroupSend (
	mailGroupSendID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	mailGroupSendFixedRate VARCHAR(20),
	mailGroupSendType VARCHAR(10),
	mailGroupSendAutoType VARCHAR(10),
	mailGroupSendStartPoint VARCHAR(20),
	mailGroupSendEndPoint VARCHAR(20),
	mailGroupSendDomainType VARCHAR(10),
	mailGroupSendMailTOCount VARCHAR(20)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TMailGroupSendLog (
	mailGroupSendLogID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	userNo VARCHAR(100),
	mailGroupSendFixedRate VARCHAR(20),
	mailGroupSendType VARCHAR(10),
	mailGroupSendAutoType VARCHAR(10),
	mailGroupSendStartPoint VARCHAR(20),
	mailGroupSendEndPoint VARCHAR(20),
	mailGroupSendDomainType VARCHAR(10),
	mailGroupSendStartTime DATETIME,
	mailGroupSendEndTime DATETIME,
	mailGroupSendSpendTime VARCHAR(50),
	mailGroupSendMailSubject TEXT,
	mailGroupSendReceiverCount VARCHAR(20),
	mailGroupSendSuccessCount VARCHAR(20),
	mailGroupSendFailCount VARCHAR(20)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
