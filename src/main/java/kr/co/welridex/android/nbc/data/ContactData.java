/*
 * Carries one contact's name and eight string lists to the search result screen through a Parcel.
 * writeToParcel writes the name and then each list, and the Parcel constructor reads them back in
 * the same order. The getters return the stored lists themselves.
 */
package kr.co.welridex.android.nbc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//검색 결과화면으로 전달할 연락처 정보
public class ContactData implements Parcelable
{
	String name;							// 이름
	ArrayList phoneNumbers;					// 전화번호 (Object)
	ArrayList emails;						// 이메일 (Object)
	ArrayList addresses;					// 주소 (Object)
	ArrayList groups;						// 그룹정보 (Object)
	ArrayList websites;						// 웹사이트 (Object)
	ArrayList nicknames;					// 별명 (Object)
	ArrayList events;						// 이벤트 (Object)
	ArrayList memos;						// 메모 (Object)
	
	public ContactData()
	{
		// Empty rather than null for contacts built in code; the Parcel path can give null if null
		// was written.
		name = "";
		
		// ArrayList의 객체생성
		phoneNumbers = new ArrayList();
		emails = new ArrayList();
		addresses = new ArrayList();
		groups = new ArrayList();
		websites = new ArrayList();
		nicknames = new ArrayList();
		events = new ArrayList();
		memos = new ArrayList();
	}
	
	/**
	 * Reads the name, then phone numbers, emails, addresses, groups, websites, nicknames, events
	 * and memos, matching writeToParcel; changing either order corrupts decoding.
	 */
	public ContactData(Parcel pcData)
	{
		phoneNumbers = new ArrayList();
		emails = new ArrayList();
		addresses = new ArrayList();
		groups = new ArrayList();
		websites = new ArrayList();
		nicknames = new ArrayList();
		events = new ArrayList();
		memos = new ArrayList();
		
		// 객체를 읽어들임
		name = pcData.readString();
		// The lists are created just above, so these checks always pass.
		if(phoneNumbers != null) pcData.readStringList(phoneNumbers);
		if(emails != null) pcData.readStringList(emails);
		if(addresses != null) pcData.readStringList(addresses);
		if(groups != null) pcData.readStringList(groups);
		if(websites != null) pcData.readStringList(websites);
		if(nicknames != null) pcData.readStringList(nicknames);
		if(events != null) pcData.readStringList(events);
		if(memos != null) pcData.readStringList(memos);
	}
	
	public final String getName()
	{
		return name;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the live list, so callers fill a contact by adding to it directly.
	 */
	public final ArrayList getPhoneNumbers()
	{
		return phoneNumbers;
	}
	
	public final ArrayList getEmails()
	{
		return emails;
	}
	
	public final ArrayList getAddresses()
	{
		return addresses;
	}
	
	
	
	public final ArrayList getGroups()
	{
		return groups;
	}
	
	public final ArrayList getWebsites()
	{
		return websites;
	}
	
	public final ArrayList getNicknames()
	{
		return nicknames;
	}
	
	public final ArrayList getEvents()
	{
		return events;
	}
	
	public final ArrayList getMemos()
	{
		return memos;
	}
	
	/**
	 * 0 because the parcel holds no file descriptors.
	 */
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel pcData, int i)
	{
		// 객체를 기록함.
		pcData.writeString(name);
		// writeStringList writes each element as a String, so every list must hold only Strings or
		// nulls.
		pcData.writeStringList(phoneNumbers);
		pcData.writeStringList(emails);
		pcData.writeStringList(addresses);
		pcData.writeStringList(groups);
		pcData.writeStringList(websites);
		pcData.writeStringList(nicknames);
		pcData.writeStringList(events);
		pcData.writeStringList(memos);
	}
	
	/**
	 * Parcelable requires this static CREATOR; ContactDataCreator rebuilds instances through the
	 * Parcel constructor.
	 */
	public static final Creator CREATOR = new ContactDataCreator();
}
