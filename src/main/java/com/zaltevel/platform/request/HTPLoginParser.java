/*
 * Adds a user built from the answer's data object to the base code and msg parsing, so a login
 * listener receives an HTPUser in the entity's object.
 */
package com.zaltevel.platform.request;

import com.zaltevel.platform.common.HTPJSONHelper;
import com.zaltevel.platform.model.HTPHttpEntity;
import com.zaltevel.platform.model.HTPUser;

import org.json.JSONObject;

/** A login request: a successful answer carries the user in data, given as the entity's object. */
public class HTPLoginParser extends HTPNullResponeParser {

	@Override
	protected HTPHttpEntity parse(JSONObject answer) {
		HTPHttpEntity entity = super.parse(answer);
		JSONObject data = HTPJSONHelper.getJSONObject(answer, "data");
		// A failed answer, or one without data, leaves object null, so a listener has to check it
		// before casting.
		if (entity.isCompleted && data != null) {
			HTPUser user = new HTPUser();
			user.userId = HTPJSONHelper.getString(data, "uid");
			user.userName = HTPJSONHelper.getString(data, "username");
			user.token = HTPJSONHelper.getString(data, "token");
			user.time = HTPJSONHelper.getString(data, "time");
			user.ltime = HTPJSONHelper.getString(data, "ltime");
			user.ltoken = HTPJSONHelper.getString(data, "ltoken");
			// Only mobile is given an explicit empty default when it is absent.
			user.mobile = HTPJSONHelper.getString(data, "mobile", "");
			entity.object = user;
		}
		return entity;
	}
}
