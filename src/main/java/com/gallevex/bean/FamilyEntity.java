package com.gallevex.bean;

/**
 * A family as the server describes one.
 */
public class FamilyEntity {
    public String familyId;
    public String familyName;

    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
}
