package kr.co.welridex.android.nbc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.welridex.android.nbc.R;
import kr.co.welridex.android.nbc.data.CardData;

//ExpandableListView의 Adapter
public class CardExpandableListAdapter extends BaseExpandableListAdapter
{
	// 스트리핑 기능 설정값
	public static final int STRIPING_NONE = 0;
	/**
	 * Highest valid mode value; setMode accepts only values from 0 up to this one.
	 */
	public static final int STRIPING_BOTH = 3;
	
	private Context context;									// Application 문맥
	private LayoutInflater inflater;							// View를 inflate시키기 위한 객체
	private int groupLayoutResId;								// Group Layout 식별자
	private int childLayoutResId;								// Child Layout 식별자
	
	/**
	 * Parallel to children: index i of groups pairs with index i of children, and setData only
	 * accepts lists of equal size.
	 */
	private ArrayList groups;									// Group 데이터 (Object단위)
	/**
	 * Each element is expected to be an ArrayList of CardData for the group at the same index.
	 */
	private ArrayList children;									// Child 데이터 (ArrayList)
	
	private int mode;											// ExpandableListView에 적용된 기능 모드 (STRIPING_????)
	private ExpandableListView	expandableListView;
	
	public CardExpandableListAdapter(Context con)
	{
		super();
		context = con;
		// 모드속성 확인
		mode = STRIPING_NONE;										// 기본값
		groups = null;
		children = null;
		groupLayoutResId = R.layout.parent_row;
		childLayoutResId = R.layout.child_row;
		
		// View inflate시킬 객체 준비
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	// 속성값 설정 (범위를 벗어나면 기본값)
	public final void setMode(int v)
	{
		// Any value outside 0..STRIPING_BOTH falls back to STRIPING_NONE instead of being
		// rejected.
		if(v >= 0 && v <= STRIPING_BOTH){
			mode = v;
		}else{
			mode = STRIPING_NONE;
		}
	}
	
	public final void setExpandableListView(ExpandableListView exv){
		expandableListView = exv;
	}
	
	// 그룹과 상세데이터 설정
	public final void setData(ArrayList gl, ArrayList cl)
	{
		// 각각의 객체가 유효한지 확인
		if(gl == null || cl == null) return;
		// 각각의 크기가 같아야 한다
		if(gl.size() != cl.size()) return;
		
		// Both lists are stored as given, not copied, so later edits by the caller show through
		// without a notifyDataSetChanged call.
		groups = gl;
		children = cl;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		Object data = null;
		ArrayList pdData = null;
		
		// 데이터 준비가 되어 있는지 확인
		if(groupPosition < 0 || children == null)  return data;
		// 첨자 검사
		pdData = (ArrayList)children.get(groupPosition);
		// A null inner list for a group yields a null child; an out-of-range childPosition still
		// throws from ArrayList.get.
		if(pdData == null) return data;
		
		data = pdData.get(childPosition);									// 하위데이터 추출
		return data;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is only the position within its group, so two groups share ids 0, 1, 2... even
		// though hasStableIds reports true.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View view = null;
		TextView text;
		StringBuffer buf;
		
		if(convertView != null){
			view = convertView;
		}else{
			// A non-positive layout id leaves view null so the platform's default row is used
			// below.
			if(childLayoutResId > 0){
				view = inflater.inflate(childLayoutResId, null);
			}else{
				view = null;
			}
		}
		if(view == null){
			// 기본 레이아웃으로 대체
			view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
		}
		
		CardData vData = (CardData)getChild(groupPosition, childPosition);					// 해당하는 하위항목의 객체 가져옴
		// Also throws if getChild returned null, so every child slot must hold a CardData.
		String sub = vData.getCompany();									// 부가정보항목 추출
		
		// 텍스트 뷰 추출
		text = null;
		// The text view id must match whichever layout was inflated above: item_text for the
		// custom row, text1 for the platform row.
		if(childLayoutResId > 0){
			text  = (TextView)view.findViewById(R.id.item_text);
		}else{
			text  = (TextView)view.findViewById(android.R.id.text1);
		}
		
		if(text != null){
			buf = new StringBuffer();
			
			buf.append(vData.getName());
			// Example: name "Kim" with company "Sales" shows as "Kim [Sales]"; a null or empty
			// company shows the name alone.
			if(sub != null && sub.length() > 0){
				buf.append(" [");
				buf.append(sub);
				buf.append("]");
			}
			text.setText(buf.toString());
		}
		
		// 선택된 항목일 경우 가시화용 아이콘 표시
		if (vData.isFavorite()) {
			((ImageView)view.findViewById(R.id.selection_indicator)).setVisibility(View.VISIBLE);
		} else {
			((ImageView)view.findViewById(R.id.selection_indicator)).setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	@Override
	public int getChildrenCount(int groupPosition)
	{
		int cnt = 0;
		ArrayList data = null;
		
		// 데이터 준비가 되어 있는지 확인
		if(groupPosition < 0 || groups == null) return cnt;
		// 첨자 검사
		data = (ArrayList)children.get(groupPosition);
		if(data != null) cnt = data.size();
		
		return cnt;
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		Object data = null;
		
		// 데이터 준비가 되어 있는지 확인
		if(groupPosition >= 0 && groups != null){
			data = groups.get(groupPosition);
		}
		return data;
	}
	
	@Override
	public int getGroupCount()
	{
		return (groups == null) ? 0 : groups.size();
	}
	
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View view = null;
		
		if(convertView != null){
			view = convertView;
		}else{
			if(groupLayoutResId > 0){
				view = inflater.inflate(groupLayoutResId, null);
			}else{
				view = null;
			}
		}
		if(view == null){
			// 기본 레이아웃으로 대체
			view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
		}
		
		// Requires the group layout to contain group_indicator; the platform fallback layout has
		// no such view.
		View groupIndicator = view.findViewById(R.id.group_indicator);
		boolean itemExpanded;
		
		// 그룹의 펼침 여부에 따라 표시기 배경을 설정
		if ((expandableListView != null) ? expandableListView.isGroupExpanded(groupPosition) : false)
			itemExpanded = true;
		else
			itemExpanded = false;
		
		if( itemExpanded )
			groupIndicator.setBackgroundResource(R.drawable.indicator_open);
		else
			groupIndicator.setBackgroundResource(R.drawable.indicator_close);
		
		// 그룹항목인 텍스트 처리
		if(groupLayoutResId > 0){
			((TextView)view.findViewById(R.id.item_text)).setText(getGroup(groupPosition).toString());
		}else{
			((TextView)view.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).toString());
		}
		
		return view;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
