/*
 * Represents a contact with a numeric type (supplier, buyer or visitor), plus helpers that turn
 * raw string fields into that type and into the TM-contact flag. Identity rests only on userId,
 * contactId and mail. Both equals and hashCode use just these three fields, so two contacts that
 * differ only in name, company or type still match in hash-based collections.
 */
package com.britevik.suppliers.module.contact;

public class Contact {
    public static int CONTACT_TYPE_SUPPLIER = 0;
    public static int CONTACT_TYPE_BUYER = 1;
    public static int CONTACT_TYPE_VISITOR = 2;

    public String domainUserId;
    public String userId;
    public String contactId;
    public String contactName;
    public String mail;
    // 0：供应商  1：买家  2:游客
    public int contactType;
    public String head;
    public String comName;
    public String comId;

    /**
     * 是否为台商好友
     */
    public boolean isTMContact;
    /**
     * 台商ID
     */
    public String tmContactId;

    public long id;
    /**
     * 本地时间，存入数据库时的时间，供查询时使用
     */
    public long localTime;

    /**
     * Any input that cannot be parsed, including null, falls back to supplier (0). Numbers outside
     * 0–2 pass through unchanged: "7" gives 7, and then isSupplier, isBuyer and isVisitor all
     * return false.
     */
    public static int parseContactType(String type){
        try {
            return Integer.parseInt(type);
        }catch (Exception e){
        }
        return CONTACT_TYPE_SUPPLIER;
    }

    /**
     * Only the exact string "1" counts as true; null, "0" and " 1" all give false.
     */
    public static boolean parseIsTMContact(String type){
        return "1".equals(type);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof Contact){
            Contact other = (Contact) obj;
            return sameValue(this.userId, other.userId)
                    && sameValue(this.contactId, other.contactId)
                    && sameValue(this.mail, other.mail);
        }
        return false;
    }

    /**
     * Null-safe comparison: two nulls are equal, and a single null is not.
     */
    private static boolean sameValue(String str1, String str2){
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * Unlike sameValue, this returns false whenever str1 is null, even when str2 is null too.
     */
    public boolean equals(String str1, String str2){
        if(str1 != null){
            return str1.equals(str2);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the three fields that equals compares, counting null as 0, so equal
        // contacts always get equal hashes. contactId and mail share the same factor of 37.
        int result = 0;
        if(userId == null){
            result += 0;
        }else {
            result += userId.hashCode();
        }

        if(contactId == null){
            result += 0;
        }else {
            result += contactId.hashCode() * 37;
        }

        if(mail == null){
            result += 0;
        }else {
            result += mail.hashCode() * 37;
        }

        return result;
    }

    public boolean isSupplier(){
        return CONTACT_TYPE_SUPPLIER == this.contactType;
    }

    public boolean isBuyer(){
        return CONTACT_TYPE_BUYER == this.contactType;
    }

    public boolean isVisitor(){
        return CONTACT_TYPE_VISITOR == this.contactType;
    }

}
