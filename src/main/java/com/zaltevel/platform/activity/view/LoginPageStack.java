/*
 * Holds the login activity's PAGE values last-in first-out; push and pop hand the work to
 * java.util.Stack.
 */
package com.zaltevel.platform.activity.view;

import com.zaltevel.platform.activity.HTPPlatformLoginActivity.PAGE;

import java.util.Stack;

public class LoginPageStack extends Stack<PAGE> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public PAGE push(PAGE page) {
		this.iterator();
		return super.push(page);
	}
	
	@Override
	public PAGE pop() {
        return super.pop();
	}
}
