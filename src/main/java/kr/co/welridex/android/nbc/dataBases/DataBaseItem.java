/*
 * Holds one item's row id, selection and visibility flags, plain text fields, and ten multi-valued
 * fields each kept as a scalar plus a raw ArrayList of strings. For each of those, setX stores the
 * value and appends it through addX, addX builds a new list from the old elements plus the new
 * one, and getX returns the first list element, writing it back into the scalar. The list is the
 * real store and the scalar mirrors its head once read; setX and addX ignore null or empty input.
 */
package kr.co.welridex.android.nbc.dataBases;

import java.util.ArrayList;
import java.util.Iterator;

public class DataBaseItem {
    /**
     * getRowId returns -1 until setRowId is called.
     */
    private int rowId = -1;
    /**
     * visible and selected start false and change only through their setters.
     */
    private boolean visible;
    private boolean selected;

    private String displayName;
    private String nickname;

    private String name;
    private String title;
    /**
     * Starts at -1, like rowId, until setRank is called.
     */
    private int rank = -1;
    private String company;
    private String department;

    // never assigned here, stays at its initial value
    private int startOffset = -1;
    /**
     * Starts at -1 and changes only through setEndOffset.
     */
    private int endOffset = -1;
    /**
     * label and memo start null; their setters accept any value, null included.
     */
    private String label = null;
    private String memo = null;


    /**
     * Between setter and getter calls this scalar holds the last value given to setPhone, not
     * necessarily the list head: after setPhone of a then b it holds b while getPhone returns a.
     */
    private String phone;
    /**
     * Null until the first accepted phone; each add replaces the reference with a new list rather
     * than changing the old one.
     */
    private ArrayList phones;
    private String email;
    private ArrayList emails;
    private String fax;
    private ArrayList faxes;
    private String url;
    private ArrayList urls;

    private ArrayList companies;
    private String note;
    private ArrayList notes;
    private String tag;
    private ArrayList tags;
    private ArrayList departments;

    /**
     * Single value with no list behind it.
     */
    private String address;

    private String website;
    private ArrayList websites;
    private String social;
    private ArrayList socials;
    private ArrayList extras;

    // Shown on the tag screen only; no column stores them.
    private String group;
    private String mobile;
    private String position;
    private boolean hidden;

    public final String getGroup() {
        return group;
    }

    public final void setGroup(String group) {
        this.group = group;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String getPosition() {
        return position;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setMemo(String memo) {
        this.memo = memo;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final int getRank() {
        return rank;
    }

    public final String getNickname() {
        return nickname;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    public final int getEndOffset() {
        return endOffset;
    }

    public final String getLabel() {
        return label;
    }

    public final String getMemo() {
        return memo;
    }

    public final String getName() {
        return name;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;;
    }

    /**
     * Null or empty names are ignored, so they never clear an earlier name; setTitle, setNickname
     * and setAddress have no such check.
     */
    public final void setName(String name) {
        if(name != null && name.length() > 0) {
            this.name = name;
        }
    }

    public final void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    /**
     * Reading changes state: when phones has elements, phone is overwritten with the first one, so
     * the first phone ever accepted wins.
     */
    public final String getPhone() {
        if(phones != null && phones.size() > 0){
            phone = phones.get(0).toString();
        }
        return phone;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * No duplicate check: setting the same number twice stores it twice.
     */
    public final void setPhone(String phone) {
        if(phone != null && phone.length() > 0) {
            this.phone = phone;
            addPhone(this.phone);
        }
    }

    public final void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    /**
     * Returns the current list itself, or null before any phone; a reference kept from here does
     * not see later adds, which swap in a new list.
     */
    public final ArrayList getPhones() {
        return this.phones;
    }

    public final void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * Copies each existing element, cast to String, into a new list, appends the value and
     * replaces the field. A non-String placed in the list through getPhones makes the cast throw
     * ClassCastException. Calling this directly leaves phone unchanged until getPhone runs.
     */
    public final void addPhone(String phone) {
        if(phone != null && phone.length() > 0) {
            ArrayList newPhones = new ArrayList();
            if(this.phones != null && this.phones.size() > 0) {
                String phoneStr;
                // The loop's update clause adds each element after the body casts it, so order is
                // kept.
                for(Iterator iterator = this.phones.iterator(); iterator.hasNext(); newPhones.add(phoneStr)) {
                    phoneStr = (String)iterator.next();
                }
            }
            // Appending keeps index 0 fixed, which is what getPhone returns.
            newPhones.add(phone);
            if(this.phones != null) {
                this.phones = null;
                this.phones = new ArrayList();
            }
            this.phones = newPhones;
        }
    }

    /**
     * Returns null when no email was ever accepted, otherwise the first one, stored back into
     * email.
     */
    public final String getEmail() {
        if(emails != null && emails.size() > 0){
            email = emails.get(0).toString();
        }
        return email;
    }

    public final void setEmail(String email) {
        if(email != null && email.length() > 0) {
            this.email = email;
            addEmail(this.email);
        }
    }

    public final ArrayList getEmails() {
        return this.emails;
    }

    /**
     * Same copy-then-append as addPhone; the previous list object is left unmodified.
     */
    public final void addEmail(String email) {
        if(email != null && email.length() > 0) {
            ArrayList newEmails = new ArrayList();
            if(this.emails != null && this.emails.size() > 0) {
                String emailStr;
                for(Iterator iterator = this.emails.iterator(); iterator.hasNext(); newEmails.add(emailStr)) {
                    emailStr = (String)iterator.next();
                }
            }
            newEmails.add(email);
            if(this.emails != null) {
                this.emails = null;
                this.emails = new ArrayList();
            }
            this.emails = newEmails;
        }
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Any value is stored, null included, with no list behind it.
     */
    public final void setTitle(String title) {
        this.title = title;
    }


    /**
     * If setFax was never given a non-empty value and addFax never ran, both faxes and fax are
     * null and so is the result.
     */
    public final String getFax() {
        if(faxes != null && faxes.size() > 0){
            fax = faxes.get(0).toString();
        }
        return fax;
    }

    public final void setFax(String fax) {
        if(fax != null && fax.length() > 0) {
            this.fax = fax;
            addFax(this.fax);
        }
    }

    public final ArrayList getFaxes() {
        return this.faxes;
    }

    /**
     * Empty and null values are dropped here as well as in setFax, so entries come only from
     * accepted strings or direct edits of the list.
     */
    public final void addFax(String fax) {
        if(fax != null && fax.length() > 0) {
            ArrayList newFaxes = new ArrayList();
            if(this.faxes != null && this.faxes.size() > 0) {
                String faxStr;
                for(Iterator iterator = this.faxes.iterator(); iterator.hasNext(); newFaxes.add(faxStr)) {
                    faxStr = (String)iterator.next();
                }
            }
            newFaxes.add(fax);
            if(this.faxes != null) {
                this.faxes = null;
                this.faxes = new ArrayList();
            }
            this.faxes = newFaxes;
        }
    }

    /**
     * With urls [x, y] this returns x even if setUrl last received y.
     */
    public final String getUrl() {
        if(urls != null && urls.size() > 0){
            url = urls.get(0).toString();
        }
        return url;
    }

    public final void setUrl(String url) {
        if(url != null && url.length() > 0) {
            this.url = url;
            addUrl(this.url);
        }
    }

    public final ArrayList getUrls() {
        return this.urls;
    }

    /**
     * Each call copies the whole list, so adding n urls one by one copies 0 + 1 + ... + (n-1)
     * elements in total.
     */
    public final void addUrl(String url) {
        if(url != null && url.length() > 0) {
            ArrayList newUrls = new ArrayList();
            if(this.urls != null && this.urls.size() > 0) {
                String urlStr;
                for(Iterator iterator = this.urls.iterator(); iterator.hasNext(); newUrls.add(urlStr)) {
                    urlStr = (String)iterator.next();
                }
            }
            newUrls.add(url);
            if(this.urls != null) {
                this.urls = null;
                this.urls = new ArrayList();
            }
            this.urls = newUrls;
        }
    }

    /**
     * After setCompany of A then B, this returns A and getCompanies returns [A, B].
     */
    public final String getCompany() {
        if(companies != null && companies.size() > 0){
            company = companies.get(0).toString();
        }
        return company;
    }

    public final void setCompany(String company) {
        if(company != null && company.length() > 0) {
            this.company = company;
            addCompany(this.company);
        }
    }

    public final ArrayList getCompanies() {
        return this.companies;
    }

    /**
     * Does not change company; the scalar catches up on the next getCompany.
     */
    public final void addCompany(String company) {
        if(company != null && company.length() > 0) {
            ArrayList newCompanies = new ArrayList();
            if(this.companies != null && this.companies.size() > 0) {
                String companyStr;
                for(Iterator iterator = this.companies.iterator(); iterator.hasNext(); newCompanies.add(companyStr)) {
                    companyStr = (String)iterator.next();
                }
            }
            newCompanies.add(company);
            if(this.companies != null) {
                this.companies = null;
                this.companies = new ArrayList();
            }
            this.companies = newCompanies;
        }
    }

    /**
     * Overwrites note with the first list element, so a later setNote value stays visible only in
     * the list.
     */
    public final String getNote() {
        if(notes != null && notes.size() > 0){
            note = notes.get(0).toString();
        }
        return note;
    }

    public final void setNote(String note) {
        if(note != null && note.length() > 0) {
            this.note = note;
            addNote(this.note);
        }
    }

    public final ArrayList getNotes() {
        return this.notes;
    }

    /**
     * Same copy-then-append as addPhone, with no duplicate check.
     */
    public final void addNote(String note) {
        if(note != null && note.length() > 0) {
            ArrayList newNotes = new ArrayList();
            if(this.notes != null && this.notes.size() > 0) {
                String noteStr;
                for(Iterator iterator = this.notes.iterator(); iterator.hasNext(); newNotes.add(noteStr)) {
                    noteStr = (String)iterator.next();
                }
            }
            newNotes.add(note);
            if(this.notes != null) {
                this.notes = null;
                this.notes = new ArrayList();
            }
            this.notes = newNotes;
        }
    }

    /**
     * Returns the first accepted tag, not the most recent one.
     */
    public final String getTag() {
        if(tags != null && tags.size() > 0){
            tag = tags.get(0).toString();
        }
        return tag;
    }

    public final void setTag(String tag) {
        if(tag != null && tag.length() > 0) {
            this.tag = tag;
            addTag(this.tag);
        }
    }

    public final ArrayList getTags() {
        return this.tags;
    }

    /**
     * Adding the same tag twice leaves two equal entries; nothing deduplicates.
     */
    public final void addTag(String tag) {
        if(tag != null && tag.length() > 0) {
            ArrayList newTags = new ArrayList();
            if(this.tags != null && this.tags.size() > 0) {
                String tagStr;
                for(Iterator iterator = this.tags.iterator(); iterator.hasNext(); newTags.add(tagStr)) {
                    tagStr = (String)iterator.next();
                }
            }
            newTags.add(tag);
            if(this.tags != null) {
                this.tags = null;
                this.tags = new ArrayList();
            }
            this.tags = newTags;
        }
    }

    /**
     * Same head-of-list rule as getPhone; null until a department is accepted.
     */
    public final String getDepartment() {
        if(departments != null && departments.size() > 0){
            department = departments.get(0).toString();
        }
        return department;
    }

    public final void setDepartment(String department) {
        if(department != null && department.length() > 0) {
            this.department = department;
            addDepartment(this.department);
        }
    }

    public final ArrayList getDepartments() {
        return this.departments;
    }

    /**
     * Builds a new list each time, so a list obtained earlier from getDepartments is not changed
     * by this call.
     */
    public final void addDepartment(String department) {
        if(department != null && department.length() > 0) {
            ArrayList newDepartments = new ArrayList();
            if(this.departments != null && this.departments.size() > 0) {
                String departmentStr;
                for(Iterator iterator = this.departments.iterator(); iterator.hasNext(); newDepartments.add(departmentStr)) {
                    departmentStr = (String)iterator.next();
                }
            }

            newDepartments.add(department);
            if(this.departments != null) {
                this.departments = null;
                this.departments = new ArrayList();
            }
            this.departments = newDepartments;
        }
    }


    /**
     * Writes the first element of websites back into website before returning it.
     */
    public final String getWebsite() {
        if(websites != null && websites.size() > 0){
            website = websites.get(0).toString();
        }
        return website;
    }

    public final void setWebsite(String website) {
        if(website != null && website.length() > 0) {
            this.website = website;
            addWebsite(this.website);
        }
    }

    public final ArrayList getWebsites() {
        return this.websites;
    }

    /**
     * Relies on every existing element being a String for the cast in the copy loop.
     */
    public final void addWebsite(String website) {
        if(website != null && website.length() > 0) {
            ArrayList newWebsites = new ArrayList();
            if(this.websites != null && this.websites.size() > 0) {
                String websiteStr;
                for(Iterator iterator = this.websites.iterator(); iterator.hasNext(); newWebsites.add(websiteStr)) {
                    websiteStr = (String)iterator.next();
                }
            }
            newWebsites.add(website);
            if(this.websites != null) {
                this.websites = null;
                this.websites = new ArrayList();
            }
            this.websites = newWebsites;
        }
    }


    /**
     * Returns null until setSocial or addSocial accepts a value.
     */
    public final String getSocial() {
        if(socials != null && socials.size() > 0){
            social = socials.get(0).toString();
        }
        return social;
    }

    public final void setSocial(String social) {
        if(social != null && social.length() > 0) {
            this.social = social;
            addSocial(this.social);
        }
    }

    public final ArrayList getSocials() {
        return this.socials;
    }

    /**
     * Appends after copying, so insertion order is kept and the first social stays at index 0.
     */
    public final void addSocial(String social) {
        if(social != null && social.length() > 0) {
            ArrayList newSocials = new ArrayList();
            if(this.socials != null && this.socials.size() > 0) {
                String socialStr;
                for(Iterator iterator = this.socials.iterator(); iterator.hasNext(); newSocials.add(socialStr)) {
                    socialStr = (String)iterator.next();
                }
            }
            newSocials.add(social);
            if(this.socials != null) {
                this.socials = null;
                this.socials = new ArrayList();
            }
            this.socials = newSocials;
        }
    }

    public final ArrayList getExtras() {
        return this.extras;
    }

    /**
     * Plain assignment: unlike the multi-valued setters, null or empty replaces the current
     * address.
     */
    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getAddress() {
        return this.address;
    }

    /**
     * Passing null restores label to its initial value.
     */
    public final void setLabel(String label) {
        this.label = label;
    }
}
