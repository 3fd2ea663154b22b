/*
 * JavaMail authenticator that answers every credential request from a session with the one user
 * name and password given to its constructor.
 */
package com.valnoza.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮件服务器身份验证
 */
public class MailAuthenticator extends Authenticator {

	private String userName = "";
	private String password = "";

	public MailAuthenticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}
}
