package kr.co.welridex.android.nbc.data;

//리스트에 표시할 명함데이터 Object
public class CardData
{
	private int id;					// 명함 고유자동 번호
	private boolean favorite;		// 좋아요 여부
	private int rank;				// 명함태그
	private String name;			// 명함이름
	private String company;			// 회사이름
	private String category;		// 명함정렬
	/**
	 * Shown in brackets after the name in the list row when it is non-empty.
	 */
	private String subtitle;		// 명함그룹
	/**
	 * Controls whether the adapter shows the selection indicator on this card's row.
	 */
	private boolean iconVisible;	// 명함태그 체크 유무
	private String memo;			// 메모
	/**
	 * Write-only: this class has no getter for it.
	 */
	private String note;			// 관련정보
	
	public final int getId()
	{
		return id;
	}
	public final void setId(int id)
	{
		this.id = id;
	}
	public final void setCategory(String category)
	{
		this.category = category;
	}
	public final void setFavorite(boolean fv)
	{
		favorite = fv;
	}
	public final void setRank(int rank)
	{
		this.rank = rank;
	}
	public final void setCompany(String company)
	{
		this.company = company;
	}
	public final void setIconVisible(boolean fv)
	{
		iconVisible = fv;
	}
	
	public final boolean getFavorite()
	{
		return favorite;
	}
	
	public final String getName()
	{
		return name;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final String getSubtitle()
	{
		return subtitle;
	}
	public final void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}
	
	public final void setNote(String note){
		this.note = note;
	}
	
	public final boolean getIconVisible()
	{
		return iconVisible;
	}
	
	public final int getRank(){
		return rank;
	}
	
	public final void setMemo(String memo){
		this.memo = memo;
	}
	
	public final String getMemo(){
		return memo;
	}
}
