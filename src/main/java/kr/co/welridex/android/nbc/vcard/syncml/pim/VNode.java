package kr.co.welridex.android.nbc.vcard.syncml.pim;

import java.util.ArrayList;

// BEGIN 과 END 사이의 한 객체 (VCARD) 이다
public class VNode {
	public String name;
	/**
	 * Properties in the order the parser met them.
	 */
	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
