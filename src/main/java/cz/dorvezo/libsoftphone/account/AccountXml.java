package cz.dorvezo.libsoftphone.account;

import cz.dorvezo.ali.Xml;

/**
 * The settings of an account, as the XML the account is defined by.
 */
public class AccountXml {
    private final Xml mXml;

    public AccountXml(Xml xml) {
        mXml = xml;
    }

    public String getString(String key) {
        return mXml.getChildValue(key);
    }

    public Xml getXml() {
        return mXml;
    }
}
