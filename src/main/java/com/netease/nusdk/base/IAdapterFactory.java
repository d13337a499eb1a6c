/*
 * Hands out a channel's activity stub, charger, exiter, extension and user manager.
 */
package com.netease.nusdk.base;

public interface IAdapterFactory {
    IActivityStub activityStub();

    ICharger charger();

    IExiter exiter();

    IExtend extend();

    IUserManager userManager();
}
