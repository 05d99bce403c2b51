package kr.co.welridex.android.nbc.vcard.syncml.pim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// vCard 의 한 줄 (속성) 이다
public class PropertyNode {
	// Upper case, without a group prefix such as "item1."
	public String propName;
	// The decoded value, ';' included
	public String propValue;
	// N, ADR and ORG split on ';'; every other property holds propValue alone
	public List<String> propValues = new ArrayList<String>();
	// TYPE values, upper case
	public Set<String> paramTypes = new HashSet<String>();
}
