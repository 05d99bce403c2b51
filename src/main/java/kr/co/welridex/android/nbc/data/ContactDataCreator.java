/*
 * Rebuilds ContactData from a Parcel and makes empty ContactData arrays for Parcelable unpacking.
 */
package kr.co.welridex.android.nbc.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactDataCreator implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel prclData)
	{
		return new ContactData(prclData);
	}
	
	public final Object[] newArray(int i)
	{
		return new ContactData[i];
	}
}
