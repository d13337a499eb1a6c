/*
 * Hands out the adapters for activity lifecycle, charging, exit, extension calls and user
 * management. Each is created on its first request and the same instance is returned afterwards,
 * so all callers of one factory share one object per role.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {

	private ActivityStubImpl activityStubImpl;

	private ChargerImpl chargerImpl;

	private ExiterImpl exiterImpl;

	private Extend extend;

	private UserManagerImpl userManagerImpl;

	@Override
	public IActivityStub activityStub() {
		if (activityStubImpl == null) {
			activityStubImpl = new ActivityStubImpl();
		}
		return activityStubImpl;
	}
	
	@Override
	public ICharger charger() {
		if (chargerImpl == null) {
			chargerImpl = new ChargerImpl();
		}
		return chargerImpl;
	}
	
	@Override
	public IExiter exiter() {
		if (exiterImpl == null) {
			exiterImpl = new ExiterImpl(); 
		}
		return exiterImpl;
	}

	@Override
	public IExtend extend() {
		if (extend == null) {
			extend = new Extend();
		}
		return extend;
	}

	@Override
	public IUserManager userManager() {
		if (userManagerImpl == null) {
			// Sharing matters here, because UserManagerImpl keeps the login listener and the
			// current user as instance state that a second instance would not see.
			userManagerImpl = new UserManagerImpl();
		}
		return userManagerImpl;
	}
}
