/*
 * Collects records in parse order. addProperty appends to the last started record, so startRecord
 * must come first or the get call throws.
 */
package kr.co.welridex.android.nbc.vcard.syncml.pim;

import java.util.ArrayList;
import java.util.List;

// 파서가 읽은 객체들을 모은다
public class VDataBuilder {
	public List<VNode> nodes = new ArrayList<VNode>();

	public void startRecord(String name) {
		VNode node = new VNode();
		node.name = name;
		nodes.add(node);
	}

	public void addProperty(PropertyNode property) {
		nodes.get(nodes.size() - 1).propList.add(property);
	}
}
