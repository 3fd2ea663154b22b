package com.valnoza.direct.tmp;

import java.util.Map;

/**
 * Form submit result; errors maps field names to messages, as in the sample below.
 */
public class SubmitRes {
	public boolean success;
	public Map<String,String> errors;
/*	{"success": false,
	"errors": { "name": "This is a required field","role_id": "Invalid selection"}}*/
}
