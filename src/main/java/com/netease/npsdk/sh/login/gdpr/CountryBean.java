package com.netease.npsdk.sh.login.gdpr;

/**
 * One country read from the countries list: display name, code, two-letter code and the continent
 * it sits under. Fields stay null until their setters are called.
 */
public class CountryBean {
  String name;
  String code;
  String letterTwo;
  String continent;

  public String getName() {
    return name;
  }

  public String getLetterTwo() {
    return letterTwo;
  }

  public String getContinent() {
    return continent;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setLetterTwo(String letterTwo) {
    this.letterTwo = letterTwo;
  }

  public void setContinent(String continent) {
    this.continent = continent;
  }
}
