/*
 * Runs the mail account actions against live mail servers. One account is saved for a per-run
 * GreenMail address before the tests and removed with its stored mail after them. Tests deliver
 * mail to that address over SMTP, then drive testSend, testReceived, receiveMail or a scheduled
 * ReceiveMailTask. They check the outcome in the database through JdbcTemplate and, for sending,
 * in an IMAP inbox. Receiving results are read by polling the receive log until it starts with 接收.
 * Some tests change columns of the shared account row directly and put them back in a finally
 * block.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.web.context.WebApplicationContext;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;
import com.valnoza.listener.ContextListener;
import com.valnoza.task.ReceiveMailTask;
import com.valnoza.util.Util;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Mail accounts, test send and receive, receiving mail and address checks against the mail servers
 * that bin/mail starts: GreenMail on 127.0.0.1 (SMTP 3025, POP3 3110, IMAP 3143; SMTP 25 for the
 * address checks) and dnsmasq answering the MX of greenmail.test. GreenMail makes a user at its first
 * mail, with its address as login and password.
 */
public class MailActionTest {

	private static final WebApp browser = new WebApp();
	/**
	 * New for each run. It is also the GreenMail login and password, hence account(address).
	 */
	private static final String address = "u" + System.nanoTime() + "@greenmail.test";
	private static JdbcTemplate db;
	/**
	 * Set once in saveAccount by reading TMailAccount by name.
	 */
	private static long mailAccountID;

	@BeforeClass
	public static void saveAccount() throws Exception {
		// A jdbc.url system property overrides the default MariaDB URL.
		db = new JdbcTemplate(new DriverManagerDataSource(System.getProperty("jdbc.url",
				"jdbc:mariadb://127.0.0.1:3306/valnoza"), "valnoza", "valnoza"));
		assertTrue(browser.login("admin", "123456").get("success").getAsBoolean());
		Map<String, String> form = new HashMap<String, String>();
		// The fields the save form needs besides the server settings. Then come the connection
		// fields from account(address), and then the three address fields set to the address.
		form.put("mailAccountTestSendFlag", "0");
		form.put("mailAccountTestReceivedFlag", "0");
		form.put("shareUser", "");
		form.put("mailAccountType", "1");
		form.put("mailFormPersonal", "tester");
		form.put("mailReplyToPersonal", "tester");
		form.put("mailAccountMemo", "");
		for (Map.Entry<String, String> field : account(address).entrySet()) {
			form.put(field.getKey(), field.getValue());
		}
		for (String name : new String[] { "mailAccountName", "mailFormAddress", "mailReplyToAddress" }) {
			form.put(name, address);
		}
		JsonObject saved = browser.form("MailAccountAction", "saveMailAccount", form).getAsJsonObject();
		assertTrue(saved.toString(), saved.get("success").getAsBoolean());
		// The id is looked up by the account name for the later Direct calls and the cleanup.
		mailAccountID = db.queryForObject("select mailAccountID from TMailAccount where mailAccountName = ?",
				Long.class, address);
		// GreenMail makes the user on this first mail, so later logins with the address succeed.
		deliver("The first mail makes the user", "first.txt");
	}

	@AfterClass
	public static void deleteAccount() throws Exception {
		// TUserMail rows are found through TMail, so they are deleted while the TMail rows still
		// exist. The account itself goes last, through the action.
		db.update("delete from TUserMail where mailID in (select mailID from TMail where mailAccountName = ?)", address);
		db.update("delete from TMailSign where mailAccountName = ?", address);
		db.update("delete from TMail where mailAccountName = ?", address);
		browser.direct("MailAccountAction", "deleteMailAccount", JsonParser.parseString("[" + mailAccountID + "]"));
	}

	/** The account's settings as the client sends them: GreenMail's user for the address. */
	private static Map<String, String> account(String password) {
		Map<String, String> account = new HashMap<String, String>();
		account.put("mailAccountName", address);
		account.put("mailUserName", address);
		account.put("mailPassword", password);
		account.put("mailAuth", "1");
		account.put("smtpHost", "127.0.0.1");
		account.put("smtpPort", "3025");
		account.put("pop3Host", "127.0.0.1");
		account.put("pop3Port", "3110");
		account.put("imapHost", "127.0.0.1");
		account.put("imapPort", "3143");
		account.put("connectionTimeout", "10");
		return account;
	}

	private static JsonObject call(String method, String password) throws Exception {
		// Gson turns the settings map into a JSON object, which then gets the id of the saved
		// account.
		JsonObject params = JsonParser.parseString(new Gson().toJson(account(password))).getAsJsonObject();
		params.addProperty("mailAccountID", mailAccountID);
		return browser.direct("MailAccountAction", method, params).getAsJsonObject();
	}

	/** Delivers a mail to GreenMail over SMTP, as another mail program does; this also makes the user. */
	private static void deliver(String subject, String fileName) throws Exception {
		// No SMTP login is configured. The message is multipart, with a text body and a UTF-8 text
		// attachment, and its CC is checked later as mailCC.
		Properties properties = new Properties();
		properties.put("mail.smtp.host", "127.0.0.1");
		properties.put("mail.smtp.port", "3025");
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress("sender@greenmail.test", "Sender"));
		message.setRecipients(Message.RecipientType.TO, address);
		message.setRecipients(Message.RecipientType.CC, "copy@greenmail.test");
		message.setSubject(subject, "UTF-8");
		MimeBodyPart text = new MimeBodyPart();
		text.setText("Hello from the receive test", "UTF-8");
		MimeBodyPart file = new MimeBodyPart();
		file.setContent("attached text 附件", "text/plain; charset=UTF-8");
		file.setFileName(fileName);
		file.setDisposition(MimeBodyPart.ATTACHMENT);
		message.setContent(new MimeMultipart(text, file));
		Transport.send(message);
	}

	@Test
	public void testSendDeliversThroughTheAccountsSmtpServer() throws Exception {
		// The password is the address, which is GreenMail's login for it. Success also leaves the
		// send function state at 1 in TMailAccountState.
		JsonObject result = call("testSend", address);
		assertTrue(result.toString(), result.get("success").getAsBoolean());
		assertEquals("发送测试成功！", result.get("data").getAsString());
		assertEquals("1", db.queryForObject("select mailAccountSendFunctionState from TMailAccountState where mailAccountID = ?",
				String.class, mailAccountID));
		Properties properties = new Properties();
		properties.put("mail.imap.port", "3143");
		Store store = Session.getInstance(properties).getStore("imap");
		store.connect("127.0.0.1", "tester@mail.example", "tester@mail.example");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			boolean found = false;
			for (Message message : inbox.getMessages()) {
				found |= address.equals(((InternetAddress) message.getFrom()[0]).getAddress());
			}
			assertTrue("the test mail reached tester@mail.example", found);
		} finally {
			store.close();
		}
	}

	@Test
	public void testReceivedLogsInAndFailsWithAWrongPassword() throws Exception {
		// A right login answers success and stores the received flag as 1.
		JsonObject right = call("testReceived", address);
		assertTrue(right.toString(), right.get("success").getAsBoolean());
		assertEquals("接收测试成功！", right.get("data").getAsString());
		assertEquals("1", receivedFlag());
		Map<String, String> noImap = account(address);
		// These settings have IMAP port 3 and id 0 and are sent without the saved id; the call
		// must still answer success.
		noImap.put("imapPort", "3");
		noImap.put("mailAccountID", "0");
		assertTrue(browser.direct("MailAccountAction", "testReceived", new Gson().toJsonTree(noImap)).getAsJsonObject().get("success").getAsBoolean());

		// A wrong password fails with the check-login text and sets the stored flag back to 0.
		JsonObject wrong = call("testReceived", "wrong password");
		assertFalse(wrong.toString(), wrong.get("success").getAsBoolean());
		assertTrue(wrong.toString(), wrong.get("data").getAsString().startsWith("接收测试失败！请检查登录名称、登录密码"));
		assertEquals("0", receivedFlag());
	}

	private static String receivedFlag() throws Exception {
		// The id goes as a bare JSON number.
		return browser.direct("MailAccountAction", "getMailAccountTest", mailAccountID).getAsJsonObject()
				.get("mailAccountTestReceivedFlag").getAsString();
	}

	/** Sets TMailTask row 1 through the task screen (receiving by period) and answers the row read back. */
	private static JsonObject mailTask(String rate, String flag) throws Exception {
		// Fields of the task form; rate and flag vary, and the rest stays as set here.
		Map<String, String> form = new HashMap<String, String>();
		form.put("mailFixedTimeReceive", "08:00:00");
		form.put("mailFixedRateReceive", rate);
		form.put("mailReceiveType", "0");
		form.put("mailReceiveFlag", flag);
		browser.form("TaskAction", "updateMailTask", form);
		return browser.direct("TaskAction", "getMailTask", new JsonObject()).getAsJsonObject().getAsJsonObject("data");
	}

	@Test
	public void theTimerOfMailTaskOneStoresTheDeliveredMails() throws Exception {
		String subject = "Timed 定期 " + System.nanoTime();
		deliver(subject, "one.txt");
		deliver(subject, "two.txt");
		// The stored rate, 1, is used as minutes. The timer's period is 1 * 60 * 1000 = 60000 ms,
		// and its first run comes after 1000 ms, inside the polling window.
		String rate = mailTask("1", "1").get("mailFixedRateReceive").getAsString();
		// As ContextListener schedules it at start, in a thread of the web application's class loader
		// (by which Spring.get finds the program's Spring context).
		Thread thread = Thread.currentThread();
		// new Timer starts its thread at once, and a new thread takes the context class loader of
		// the thread that creates it. So the loader is swapped only around creation and
		// scheduling, then restored.
		ClassLoader own = thread.getContextClassLoader();
		thread.setContextClassLoader(((WebApplicationContext) ContextListener.getApplicationContext()).getServletContext()
				.getClassLoader());
		Timer timer = new Timer(true);
		timer.schedule(new ReceiveMailTask(rate), 1000, Integer.parseInt(rate) * 60 * 1000);
		thread.setContextClassLoader(own);
		// A page of one row: the receive listing filtered on this account's address.
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":1,\"sort\":[{\"property\":"
				+ "\"mailAccountName\",\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("mailAccountName", address);
		String log = "";
		try {
			// Polls every 200 ms, at most 300 times (about 60 s), until the receive object and log
			// together start with 系统 接收.
			for (int i = 0; i < 300 && !log.startsWith("系统 接收"); i++) {
				Thread.sleep(200);
				JsonObject row = browser.direct("MailAccountAction", "getMailAccountReceiveList", params)
						.getAsJsonObject().getAsJsonArray("root").get(0).getAsJsonObject();
				log = row.get("mailAccountReceiveObject").getAsString() + " " + row.get("mailAccountReceiveLog").getAsString();
			}
		} finally {
			// Cancelling stops further runs; the task row is put back even when the polling
			// failed.
			timer.cancel();
			mailTask("30", "0"); // the seed's row
		}
		// Both mails delivered with this subject must be stored, so the count is 2.
		assertTrue(log, log.startsWith("系统 接收成功"));
		assertEquals(Integer.valueOf(2), db.queryForObject("select count(*) from TMail where mailAccountName = ? and mailSubject = ?",
				Integer.class, address, subject));
	}

	@Test
	public void receiveMailStoresSubjectAddressesContentAndAttachment() throws Exception {
		String subject = "Receive test 收信 " + System.nanoTime();
		deliver(subject, "report" + System.nanoTime() + ".txt");
		// receiveMail takes an array of ids; its outcome is read by polling the receive log.
		JsonObject started = browser.direct("MailAccountAction", "receiveMail",
				JsonParser.parseString("[" + mailAccountID + "]"))
				.getAsJsonObject();
		assertTrue(started.toString(), started.get("success").getAsBoolean());
		String log = "";
		for (int i = 0; i < 300 && !log.startsWith("接收"); i++) {
			Thread.sleep(200);
			log = db.queryForObject("select mailAccountReceiveLog from TMailAccountReceive where mailAccountID = ?",
					String.class, mailAccountID);
		}
		assertTrue(log, log.startsWith("接收成功"));
		Map<String, Object> mail = db.queryForMap("select * from TMail where mailAccountName = ? and mailSubject = ?",
				address, subject);
		// From is stored as personal<address>, TO and CC as bare addresses, and the content as the
		// text part.
		assertEquals("Sender<sender@greenmail.test>", mail.get("mailFrom"));
		assertEquals(address, mail.get("mailTO"));
		assertEquals("copy@greenmail.test", mail.get("mailCC"));
		assertEquals("Hello from the receive test", mail.get("mailContent"));
		assertEquals("1", mail.get("mailAttachmentFlag"));
		String attachment = (String) mail.get("mailAttachmentMessage");
		// Backslashes are doubled twice, once for Java and once for the regex: the path reads
		// file\attachment\, six digits, a backslash and the report file name.
		assertTrue(attachment, attachment.matches("file\\\\attachment\\\\\\d{6}\\\\report\\d+\\.txt"));
		// The saved file, read below Util.getRealPath(), holds the attachment text, Chinese
		// characters included.
		assertEquals("attached text 附件", new String(Files.readAllBytes(Paths.get(Util.getRealPath() + "\\" + attachment)),
				StandardCharsets.UTF_8));
		// Receiving also links the mail to admin in TUserMail, exactly once.
		assertEquals(Integer.valueOf(1), db.queryForObject(
				"select count(*) from TUserMail where mailID = ? and userNo = 'admin' and mailFolderFlag = '1'",
				Integer.class, mail.get("mailID")));
	}

	/** Receives the account's mail by the receive button and answers the count of mails with the subject. */
	private static int receive(String subject) throws Exception {
		// Clearing the log first makes the poll wait for this run instead of stopping on the
		// previous 接收成功.
		db.update("update TMailAccountReceive set mailAccountReceiveLog = '' where mailAccountID = ?", mailAccountID);
		browser.direct("MailAccountAction", "receiveMail", JsonParser.parseString("[" + mailAccountID + "]"));
		String log = "";
		for (int i = 0; i < 300 && !log.startsWith("接收"); i++) {
			Thread.sleep(200);
			log = db.queryForObject("select mailAccountReceiveLog from TMailAccountReceive where mailAccountID = ?",
					String.class, mailAccountID);
		}
		assertTrue(log, log.startsWith("接收成功"));
		return db.queryForObject("select count(*) from TMail where mailAccountName = ? and mailSubject = ?",
				Integer.class, address, subject);
	}

	@Test
	public void receiveMailTakesPop3WhenTheServerHasNoImap() throws Exception {
		String subject = "POP3 收信 " + System.nanoTime();
		deliver(subject, "pop3.txt");
		// Changed in the table, bypassing the action, so the saved account no longer points its
		// IMAP at 3143. The finally block restores 3143 for the other tests.
		db.update("update TMailAccount set imapPort = '3' where mailAccountID = ?", mailAccountID);
		try {
			assertEquals(1, receive(subject));
		} finally {
			db.update("update TMailAccount set imapPort = '3143' where mailAccountID = ?", mailAccountID);
		}
	}

	@Test
	public void receiveMailWithReceivedDayZeroHasNoDayLimit() throws Exception {
		String subject = "No day limit " + System.nanoTime();
		deliver(subject, "day.txt");
		// A received-day value of 0 still lets the new mail in; the empty value is put back
		// afterwards.
		db.update("update TMailAccount set mailReceivedDay = '0' where mailAccountID = ?", mailAccountID);
		try {
			assertEquals(1, receive(subject));
		} finally {
			db.update("update TMailAccount set mailReceivedDay = '' where mailAccountID = ?", mailAccountID);
		}
	}

	@Test
	public void aMailReceivedAgainGetsTheSameSignFromItsHeaders() throws Exception {
		String subject = "Sign " + System.nanoTime();
		deliver(subject, "sign.txt");
		assertEquals(1, receive(subject));
		// The mail's sign, joined through mailID.
		String sql = "select s.mailHeaderSign from TMailSign s inner join TMail m on s.mailID = m.mailID where m.mailSubject = ?";
		String sign = db.queryForObject(sql, String.class, subject);
		// Without its sign, the mail is received again as new, which gives two stored copies.
		// queryForObject finding exactly one row shows that only the new sign exists, and it must
		// equal the old one.
		db.update("delete from TMailSign where mailHeaderSign = ?", sign);
		assertEquals(2, receive(subject));
		assertEquals(sign, db.queryForObject(sql, String.class, subject));
	}

	@Test
	public void verifyEmailAsksTheMxHostOfEachAddress() throws Exception {
		// Three addresses go in column 0 of an .xls sheet: the account's GreenMail address, a text
		// without @, and an address in nomx.greenmail.test. Only the first is counted valid.
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("mail", 0);
		sheet.addCell(new Label(0, 0, address));
		sheet.addCell(new Label(0, 1, "not-an-address"));
		sheet.addCell(new Label(0, 2, "nobody@nomx.greenmail.test"));
		workbook.write();
		workbook.close();
		String body = browser.upload("/ToolAction_verifyEmail.action", new HashMap<String, String>(),
				"file", "addresses.xls", xls.toByteArray());
		JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
		assertTrue(body, answer.get("success").getAsBoolean());
		assertEquals(body, 1, answer.get("validNumber").getAsInt());
		assertEquals(body, 2, answer.get("invalidNumber").getAsInt());
	}
}
