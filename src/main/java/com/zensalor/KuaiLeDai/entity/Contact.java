package com.zensalor.KuaiLeDai.entity;

/**
 * One emergency contact; ContactsActivity sends a list of them to the server as a JSON array.
 */
public class Contact {

    private String name;
    private String mobilePhone;
    private String relationship;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
