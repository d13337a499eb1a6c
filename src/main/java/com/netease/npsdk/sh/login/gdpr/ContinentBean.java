/*
 * Plain holder for a name string and a nano string, each with a getter and setter.
 */
package com.netease.npsdk.sh.login.gdpr;

public class ContinentBean {
  String name;
  String nano;

  public String getName() {
    return name;
  }

  public String getNano() {
    return nano;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNano(String nano) {
    this.nano = nano;
  }
}
