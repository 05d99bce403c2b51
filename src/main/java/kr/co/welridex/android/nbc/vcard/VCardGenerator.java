/*
 * Converts contact records to vCard 3.0 text and back. buildVCardDetailed writes each DataBaseItem
 * field under a fixed vCard property and packs extra app fields as KEY=value tokens in the NOTE
 * line. parseVCards reads those same properties back into new DataBaseItem objects, so the two
 * methods must keep one mapping; for example, getNote goes out as TITLE and TITLE comes back
 * through setNote. parseVCards hands the raw text to parseToNodes, which runs VCardParser into a
 * VDataBuilder. It then walks each VCARD node's properties in order, so a later property
 * overwrites a field set by an earlier one.
 */
package kr.co.welridex.android.nbc.vcard;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kr.co.welridex.android.nbc.common.ATData;
import kr.co.welridex.android.nbc.common.ATLog;
import kr.co.welridex.android.nbc.dataBases.DataBaseAccount;
import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.util.Util;
import kr.co.welridex.android.nbc.vcard.syncml.pim.PropertyNode;
import kr.co.welridex.android.nbc.vcard.syncml.pim.VDataBuilder;
import kr.co.welridex.android.nbc.vcard.syncml.pim.VNode;
import kr.co.welridex.android.nbc.vcard.syncml.pim.vcard.VCardException;
import kr.co.welridex.android.nbc.vcard.syncml.pim.vcard.VCardParser;

public class VCardGenerator
{
	public VCardGenerator()
	{
		
	}
	
	/**
	 * Passes a null account with withId false, so the account is never read and the NOTE line
	 * carries only the Facebook value.
	 */
	public static String buildVCard(DataBaseItem item)
	{
		return buildVCardDetailed(item, null, false);
	}
	
	/**
	 * Every line ends with CRLF. The item's name is copied unsplit into both N and FN. Fields land
	 * under properties that differ from their getter names: url as work EMAIL, fax as TEL WORK,
	 * department as TEL WORK FAX, note as TITLE, tag as ADR and website as X-TWITTER; parseVCards
	 * relies on this exact mapping. When withId is true and item.isSelected() is true, account
	 * must be non-null, because its member level and created date are read.
	 */
	public static String buildVCardDetailed(DataBaseItem item, DataBaseAccount account, boolean withId)
	{
		final StringBuffer builder = new StringBuffer();
		
		builder.append("BEGIN:VCARD\r\n");
		builder.append("VERSION:3.0\r\n");
		builder.append("ENCODING:UTF-8\r\n");
		
		String fullName = item.getName();		
		builder.append("N:");
		builder.append(fullName);
		builder.append("\r\n");

		builder.append("FN:");
		builder.append(fullName);
		builder.append("\r\n");

		String phone = item.getPhone();
		builder.append("TEL;TYPE=PREF,CELL:");
		builder.append(phone);
		builder.append("\r\n");
	
		String email = item.getEmail();
		if (email != null)
		{
			builder.append("EMAIL;TYPE=PREF,HOME,INTERNET:");
			builder.append(email); 
			builder.append("\r\n");
		}

		if (item.getTitle() != null)
		{
			// The title is the first ORG component and the company the second; parseVCards maps
			// them back the same way through setTitle and setCompany.
			builder.append("ORG:");
			builder.append(item.getTitle());
			
			String subTitle = item.getCompany();
			if (subTitle != null)
			{
				builder.append(";");
				builder.append(subTitle);
			}
			builder.append("\r\n");
		}
		
		// The url field is emitted as the work email, and parseVCards stores a WORK email back
		// through setUrl.
		String companyEmail = item.getUrl();
		if (companyEmail != null)
		{
			builder.append("EMAIL;TYPE=WORK,INTERNET:");
			builder.append(companyEmail);
			builder.append("\r\n");
		}
		
		// The fax field goes out as a plain WORK phone and the department as a WORK,FAX phone.
		// When parsing, FAX takes priority over the type, so these map back to setFax and
		// setDepartment respectively.
		if (item.getFax() != null)
		{
			builder.append("TEL;TYPE=WORK:");
			builder.append(item.getFax());
			builder.append("\r\n");
		}

		if (item.getDepartment() != null)
		{
			builder.append("TEL;TYPE=WORK,FAX:");
			builder.append(item.getDepartment());
			builder.append("\r\n");
		}

		
		String role = item.getNote();
		if (role != null)
		{
			builder.append("TITLE:");
			builder.append(role);
			builder.append("\r\n");
		}
		
		String address = item.getTag();
		if (address != null)
		{
			builder.append("ADR;TYPE=WORK:");
			builder.append(address);
			builder.append("\r\n");
		}
		
		String twitter = item.getWebsite();
		if (twitter != null)
		{
			builder.append("X-TWITTER:");
			builder.append(twitter);
			builder.append("\r\n");
		}
		
		// NOTE is always written, possibly with an empty value. Its value is a ';'-separated list
		// of KEY=value tokens that the NOTE branch of parseVCards splits apart. If social is null
		// but withId is true, the value starts with ';', which yields an empty first token that
		// the parser ignores.
		builder.append("NOTE:");
		
		// 페이스북
		if (item.getSocial() != null)
		{
			builder.append("FACEBOOK=");
			builder.append(item.getSocial()); 
		}
		
		// Each NBC_ token is followed by ';'. The member tokens are added only when the item is
		// marked as the user's own card.
		if (withId == true)
		{
			builder.append(";");
			builder.append("NBC_USER_ID=");
			builder.append(item.getNickname());
			builder.append(";");
			
			builder.append("NBC_IS_MINE=");
			builder.append(item.isSelected());
			builder.append(";");

			builder.append("NBC_IS_FAVORITE=");
			builder.append(item.isVisible());
			builder.append(";");	
			
			builder.append("NBC_USE_COUNT=");
			builder.append(item.getEndOffset());
			builder.append(";");	
			
			builder.append("NBC_LAST_CONTACT_DATE=");
			builder.append(item.getLabel());
			builder.append(";");	
			
			builder.append("NBC_REPRESENT_CALL_IDX=");
			builder.append(item.getRowId());
			builder.append(";");	
			
			if (item.isSelected() == true)
			{
				builder.append("NBC_MEMBER_LEVEL=");
				builder.append(account.getMemberLevel());	
				builder.append(";");
				
				builder.append("NBC_MEMBER_CREATE_DATE=");
				builder.append(account.getCreatedDate());	
				builder.append(";");
			}
		}
		
		builder.append("\r\n");
		
		// 변경된 날짜 (yyyyMMDD)
		builder.append("REV:"); // (yyyyMMDD) -> yyyyMMDDTHHmmssZ 형식

		// The first 8 characters of the memo become the date part and the rest the time part. For
		// example, a memo of 12345678 followed by 123456 is written as 12345678T123456Z. A null
		// memo leaves REV empty, and a memo shorter than 8 characters is written unchanged.
		String regDate = item.getMemo();
		if(regDate == null)
			regDate = "";
		else if(regDate.length() >= 8)
		{
			String date = regDate.substring(0, 8);
			String time = regDate.substring(8);
			regDate = date + "T" + time+"Z";
		}
		builder.append(regDate);		
		
		builder.append("\r\n");
	
		// 카테고리 비즈니스(고정) (CATEGORIES:Business)
		builder.append("CATEGORIES:Business");
		builder.append("\r\n");
	
		
		builder.append("END:VCARD");
		builder.append("\r\n");

		return builder.toString();
	}

	/**
	 * Returns one DataBaseItem per VCARD node, in node order, or null when parseToNodes returns
	 * null after a parse failure. Null nodes and nodes not named VCARD are skipped. A non-numeric
	 * NBC_USE_COUNT or NBC_REPRESENT_CALL_IDX token makes Integer.parseInt throw out of this
	 * method.
	 */
	public static List parseVCards(String vcards)
	{
		List infos = null;
		
		List nodes = parseToNodes(vcards);
		
		if (nodes != null)
		{
			infos = new ArrayList();
			
			Iterator nodeIter = nodes.iterator();
			
			while (nodeIter.hasNext())
			{
				VNode vNode = (VNode) nodeIter.next();
				
				if (vNode == null)
				{
					continue;
				}
				
				// This debug flag decides whether the given or family N component comes first
				// below; it is read once per node.
				final boolean isNameShownPrefix = ATData.debugEnabled;
				
				DataBaseItem contactInfo = null;
				
				if (vNode.name.equals("VCARD"))
				{
					contactInfo = new DataBaseItem();
				}
				else
				{
					ATLog.logInfo();
					continue;
				}
				
				Iterator itProper = vNode.propList.iterator();
				
				while(itProper.hasNext())
				{					
					PropertyNode propNode = (PropertyNode) itProper.next();
					
					String propName = propNode.propName;
					String propValue = propNode.propValue;
					
					// Empty values are dropped before any name check, so an empty NOTE or REV
					// never reaches its branch and leaves the item's field untouched.
					if(TextUtils.isEmpty(propValue))
					{
						continue;
					}
					else if(propName.equals("VERSION"))
					{
					}
					else if(propName.equals("FN"))
					{
						contactInfo.setName(propNode.propValue);
					}
					else if(propName.equals("NAME"))
					{
						contactInfo.setName(propNode.propValue);
					}
					else if(propName.equals("N"))
					{
						// N components are taken as family(0), given(1), middle(2), prefix(3) and
						// suffix(4), joined with single spaces, with empty ones skipped. For
						// example, [A, B, C, D, E] gives "D B C A E" with the flag off and "D A C
						// B E" with it on.
						List<String> propValueList = propNode.propValues;
						List<String> nameValueList = propValueList;
						final int size = propValueList.size();
						
						if (size > 1)
						{
							StringBuilder builder = new StringBuilder();
							String firstPart;
							String lastPart;
							boolean showSeparator = false;

							if (size > 3 && !nameValueList.get(3).isEmpty())
							{
								builder.append(nameValueList.get(3));
								showSeparator = true;
							}

							// The family name comes first when the prefix order is set
							if (isNameShownPrefix)
							{
								firstPart = nameValueList.get(0);
								lastPart = nameValueList.get(1);
							}
							else
							{
								firstPart = nameValueList.get(1);
								lastPart = nameValueList.get(0);
							}

							if (!firstPart.isEmpty())
							{
								if (showSeparator)
								{
									builder.append(' ');
								}

								builder.append(firstPart);
								showSeparator = true;
							}

							if (size > 2 && !nameValueList.get(2).isEmpty())
							{
								if (showSeparator)
								{
									builder.append(' ');
								}

								builder.append(nameValueList.get(2));
								showSeparator = true;
							}

							if (!lastPart.isEmpty())
							{
								if (showSeparator)
								{
									builder.append(' ');
								}

								builder.append(lastPart);
								showSeparator = true;
							}

							if (size > 4 && !nameValueList.get(4).isEmpty())
							{
								if (showSeparator)
								{
									builder.append(' ');
								}

								builder.append(nameValueList.get(4));
								showSeparator = true;
							}

							String displayName = builder.toString();
							contactInfo.setName(displayName);
						}
						else
						{
							// A single component is used whole as the name; an empty list gives an
							// empty name.
							String displayName = size == 1 ? nameValueList.get(0) : "";
							contactInfo.setName(displayName);
						}
					}
					else if(propName.equals("ADR"))
					{
						// An address whose components are all empty is dropped without touching
						// the item.
						List<String> values = propNode.propValues;
						Set<String> typeStringSet = propNode.paramTypes;
						boolean valuesAreAllEmpty = true;
						
						for (String value : values)
						{
							if (value.length() > 0)
							{
								valuesAreAllEmpty = false;
								break;
							}
						}
						
						if (valuesAreAllEmpty == true)
						{
							continue;
						}
						
						// HOME gives 0 and WORK or COMPANY gives 1, and a later match overwrites
						// an earlier one. An X- type gives 4 only if nothing was set yet, and no
						// match leaves the default 2. Only type 1 is stored, as the tag, so home
						// and untyped addresses are discarded.
						int type = -1;
						for (String typeString : typeStringSet)
						{
							if (typeString.equalsIgnoreCase("HOME"))
							{
								type = 0;
							}
							else if (typeString.equalsIgnoreCase("WORK") || typeString.equalsIgnoreCase("COMPANY"))
							{
								type = 1;
							}
							else if (typeString.toUpperCase().startsWith("X-"))
							{
								if (type < 0)
								{
								type =4;
								}
							}
						}
						if (type<0)
						{
							type =2;
						}
						
						List<String> nameValueList = values;
						final int size = nameValueList.size();
						
						String addressValue;
						// Components are joined with single spaces and empty ones are skipped,
						// e.g. ["", "", "Street", "City"] gives "Street City". Under a Japanese
						// default locale the order is reversed, giving "City Street".
						if (size > 1)
						{
							StringBuilder builder = new StringBuilder();
							boolean showSeparator = false;
	
							// Reversed at Japanese
							if (Locale.getDefault().getCountry().equals(Locale.JAPAN.getCountry()))
							{
								for (int i = size - 1; i >=  0; i--)
								{
									String addressPart = nameValueList.get(i);
									if (addressPart.length() > 0)
									{
										if (showSeparator)
										{
											builder.append(' ');
										}
	
										builder.append(addressPart);
										showSeparator = true;
									}
								}
							}
							else
							{
								for (int i = 0; i < size; i++)
								{
									String addressPart = nameValueList.get(i);
									if (addressPart.length() > 0)
									{
										if (showSeparator)
										{
											builder.append(' ');
										}
	
										builder.append(addressPart);
										showSeparator = true;
									}
								}
							}
	
							addressValue = builder.toString().trim();
						}
						else
						{
							// With one component the raw property value is used as is.
							addressValue = propNode.propValue;
						}
						
						boolean isCompany = false;
						
						if (type == 1)
						{
							contactInfo.setTag(addressValue);
							
							isCompany = true;
						}
						
						if (isCompany == true)
						{
							contactInfo.setTag(addressValue);
						}
					}
					else if(propName.equals("ORG"))
					{
						Set typeStringSet = propNode.paramTypes;
						String orgName = null;
						
						for (Iterator typeIter = typeStringSet.iterator(); typeIter.hasNext(); )
						{
							final String typeString = (String) typeIter.next();
							if (typeString.equals("PREF"))
							{

							}
						}
						
						String department = null;
						
						// The first component becomes the organization name. Among the later
						// components, the first non-empty one becomes the department and scanning
						// stops there. With only one component, setCompany receives null.
						Iterator itValue = propNode.propValues.iterator();
						boolean isFirst = true;
						while (itValue.hasNext())
						{
							if (isFirst)
							{
								orgName = (String) itValue.next();
								isFirst =false;
							}
							else
							{
								department = (String) itValue.next();
								if (department != null && department.length() > 0)
								{
									break;
								}
							}
							
							if (itValue.hasNext())
							{
								continue;
							}
							else
							{
								break;
							}
							
						}
						
						contactInfo.setTitle(orgName);
						contactInfo.setCompany(department);
					}
					else if(propName.equals("TITLE"))
					{
						contactInfo.setNote(propNode.propValue);
					}
					else if(propName.equals("ROLE"))
					{
						contactInfo.setNote(propNode.propValue);
					}
					else if(propName.equals("EMAIL"))
					{
						Set typeStringSet = propNode.paramTypes;
						
						// PREF is ignored, HOME and CELL give 0 and WORK gives 1. An X- type or
						// any other unlisted type, such as INTERNET, gives 4 only when nothing was
						// set yet, and a later HOME or WORK still overrides that 4. So the
						// generated "PREF,HOME,INTERNET" resolves to 0 and "WORK,INTERNET" to 1
						// whatever order the set iterates in.
						int type = -1;
						
						for (Iterator typeIter = typeStringSet.iterator(); typeIter.hasNext();)
						{
							String typeString = (String) typeIter.next();
							
							if (typeString.equals("PREF"))
							{
								continue;
							}
							else if (typeString.equalsIgnoreCase("HOME"))
							{
								type = 0;
							}
							else if (typeString.equalsIgnoreCase("WORK"))
							{
								type = 1;
							}
							else if (typeString.equalsIgnoreCase("CELL"))
							{
								type = 0;
							}
							else if (typeString.toUpperCase().startsWith("X-"))
							{
								if (type < 0)
								{
									type = 4;
								}
								
								continue;
							}
							
							if (type < 0)
							{
								type = 4;
							}
							
						}
						
						// With no type parameter the default is 2, which the check below routes to
						// setUrl.
						if (type < 0)
						{
							type = 2;
						}
						
						boolean isWorkType = false;
						
						if (type == 0)
						{
							isWorkType = false;
							
							contactInfo.setEmail(propNode.propValue);
						
						}
						else if (type == 1)
						{
							isWorkType = true;
							
							contactInfo.setUrl(propNode.propValue);
						}
												
						// A personal (type 0) address is the email alone; other non-work types
						// are kept as the company email.
						if (isWorkType == false && type != 0)
						{
							contactInfo.setUrl(propNode.propValue);
						}
					}
					else if(propName.equals("TEL"))
					{
						Set typeStringSet = propNode.paramTypes;
						
						// Uses the same type rules as EMAIL, except that FAX only raises a flag
						// and an untyped number defaults to 0 rather than 2.
						int type = -1;
	
						boolean isFaxType = false;
						
						for (Iterator typeIter = typeStringSet.iterator(); typeIter.hasNext();)
						{
							String typeString = (String) typeIter.next();
							
							if (typeString.equals("PREF"))
							{
								continue;
							}
							else if (typeString.equalsIgnoreCase("HOME"))
							{
								type = 0;
							}
							else if (typeString.equalsIgnoreCase("WORK"))
							{
								type = 1;
							}
							else if (typeString.equalsIgnoreCase("CELL"))
							{
								type = 0;
							}
							else if (typeString.equalsIgnoreCase("FAX"))
							{
								isFaxType = true;
								continue;
							}
							else if (typeString.toUpperCase().startsWith("X-"))
							{
								if (type < 0)
								{
									type = 4;
								}
								
								continue;
							}
							
							if (type < 0)
							{
								type = 4;
							}
							
						}
						
						if (type < 0)
						{
							type = 0;
						}
						
						// The value passes through Util.removeDashes before it is stored, and the
						// node's own value is replaced with the result.
						propNode.propValue = Util.removeDashes(propNode.propValue);
						
						// FAX wins over any other type, so "WORK,FAX" goes to setDepartment, plain
						// WORK to setFax, and HOME, CELL or untyped to setPhone. A type of 4, from
						// X- or unknown parameters, stores nothing.
						if (isFaxType == true)
						{
							contactInfo.setDepartment(propNode.propValue);
						}
						else if (type == 0)
						{
							contactInfo.setPhone(propNode.propValue);
						}
						else if (type == 1)
						{
							contactInfo.setFax(propNode.propValue);
						}
					}
					else if(propName.equals("NOTE"))
					{
						{
							String notes = propNode.propValue;
							
							// Tokens are matched by prefix and the rest of the token is the value,
							// e.g. "NBC_USE_COUNT=3" sets the end offset to 3. Tokens with any
							// other prefix, including NBC_MEMBER_LEVEL and NBC_MEMBER_CREATE_DATE,
							// are ignored.
							String[] nameValues = notes.split(";");
							
							for (String nameValue : nameValues)
							{
								 if (nameValue.startsWith("FACEBOOK="))
								 {
									 contactInfo.setSocial(nameValue.substring("FACEBOOK=".length()));
								 }
								 else if (nameValue.startsWith("NBC_USER_ID="))
								 {
									 contactInfo.setNickname(nameValue.substring("NBC_USER_ID=".length()));
								 }
								 else if (nameValue.startsWith("NBC_IS_MINE="))
								 {
									 // Only the exact lowercase text true sets the flag; anything
									 // else sets it false. The same rule applies to
									 // NBC_IS_FAVORITE below.
									 String valueString = nameValue.substring("NBC_IS_MINE=".length());
									 
									 if (valueString.equals("true") == true)
									 {
										 contactInfo.setSelected(true);
									 }
									 else
									 {
										 contactInfo.setSelected(false);
									 }
								 }
								 else if (nameValue.startsWith("NBC_IS_FAVORITE="))
								 {
									 String valueString = nameValue.substring("NBC_IS_FAVORITE=".length());
									 
									 if (valueString.equals("true") == true)
									 {
										 contactInfo.setVisible(true);
									 }
									 else
									 {
										 contactInfo.setVisible(false);
									 }
								 }
								 else if (nameValue.startsWith("NBC_USE_COUNT="))
								 {
									 contactInfo.setEndOffset(Integer.parseInt(nameValue.substring("NBC_USE_COUNT=".length())));
								 }
								 
								 else if (nameValue.startsWith("NBC_LAST_CONTACT_DATE="))
								 {
									 contactInfo.setLabel(nameValue.substring("NBC_LAST_CONTACT_DATE=".length()));
								 }
								 else if (nameValue.startsWith("NBC_REPRESENT_CALL_IDX="))
								 {
									 contactInfo.setRowId(Integer.parseInt(nameValue.substring("NBC_REPRESENT_CALL_IDX=".length())));
								 }
							}
														
						}
					}
					else if(propName.equals("REV"))
					{
						{
							String regDate = propNode.propValue; // yyyyMMddTHHmmssZ
							// Both markers are removed, reversing the REV format written by
							// buildVCardDetailed: "12345678T123456Z" becomes "12345678123456". A
							// value with Z but no T is cut at the Z, and a value with neither
							// marker is stored as is.
							int tIndex = regDate.indexOf("T");
							int zIndex = regDate.indexOf("Z");
							
							if (tIndex >= 0 || zIndex >= 0)
							{
								if (tIndex < 0)
								{
									regDate = regDate.substring(0, zIndex); // yyyyMMdd
								}
								else
								{
									// A value without the zone marker ends at its last character.
									regDate = regDate.substring(0, tIndex)+regDate.substring(tIndex + 1, zIndex < 0 ? regDate.length() : zIndex); // yyyyMMddHHmmss
								}
							}
							// 변경된 날짜 처리
							contactInfo.setMemo(regDate);
						}
					}
					else if(propName.equals("X-TWITTER"))
					{
						{
							// The value is stored through setWebsite, matching what
							// buildVCardDetailed writes from getWebsite.
							contactInfo.setWebsite(propNode.propValue);
						}

					}
				}
				
				// Every VCARD node yields an item, even when none of its properties matched a
				// branch.
				infos.add(contactInfo);
			}
		}
		
		return infos;
	}
	
	/**
	 * Runs VCardParser over the whole string with a VDataBuilder collecting the parsed nodes, and
	 * returns the builder's node list. Any of the four caught exceptions is printed and turns into
	 * a null return, which parseVCards passes on as its own result.
	 */
	private static List parseToNodes(String vcards)
	{
		final VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
		
		try {
			parser.parse(vcards, builder);
			return builder.nodes;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (VCardException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
