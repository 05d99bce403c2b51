/*
 * Mutable holder for a user id, an integer member level and a creation date string; the id has a
 * setter but no getter, and unset fields stay null or 0.
 */
package kr.co.welridex.android.nbc.dataBases;

public class DataBaseAccount {
    private String userId;
    private int memberLevel;
    private String createdDate;

    public final int getMemberLevel() {
        return memberLevel;
    }

    public final void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getCreatedDate() {
        return createdDate;
    }

    public final void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
