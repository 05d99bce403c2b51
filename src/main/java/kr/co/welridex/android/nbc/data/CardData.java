/*
 * Holds one business card's row data in fields set one at a time through setters, with no
 * validation. The expandable list adapter reads the name, company and favorite flag to build each
 * child row.
 */
package kr.co.welridex.android.nbc.data;

//리스트에 표시할 명함데이터 Object
public class CardData
{
	private int id;					// 명함 고유자동 번호
	private boolean mine;			// 내 명함 여부
	private int useCount;			// 사용 횟수
	private String name;			// 명함이름
	private String userId;			// 사용자 ID
	private String cardId;			// 명함 ID
	/**
	 * A null or empty company makes the list row show the name alone.
	 */
	private String company;			// 회사이름
	/**
	 * Drives the selection indicator in the list row: visible when true, invisible otherwise.
	 */
	private boolean favorite;		// 즐겨찾기 여부
	/**
	 * Kept as a plain string; nothing here parses or checks its format.
	 */
	private String createDate;		// 등록일
	private String lastContactDate;	// 최근 연락일
	
	public final int getId()
	{
		return id;
	}
	public final void setId(int id)
	{
		this.id = id;
	}
	public final void setCardId(String cardId)
	{
		this.cardId = cardId;
	}
	public final void setMine(boolean fv)
	{
		mine = fv;
	}
	public final void setUseCount(int useCount)
	{
		this.useCount = useCount;
	}
	public final void setUserId(String userId)
	{
		this.userId = userId;
	}
	public final void setFavorite(boolean fv)
	{
		favorite = fv;
	}
	
	public final boolean isMine()
	{
		return mine;
	}
	
	public final String getName()
	{
		return name;
	}
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final String getCompany()
	{
		return company;
	}
	public final void setCompany(String company)
	{
		this.company = company;
	}
	
	public final void setLastContactDate(String lastContactDate){
		this.lastContactDate = lastContactDate;
	}
	
	public final boolean isFavorite()
	{
		return favorite;
	}
	
	public final int getUseCount(){
		return useCount;
	}
	
	public final void setCreateDate(String createDate){
		this.createDate = createDate;
	}
	
	public final String getCreateDate(){
		return createDate;
	}
}
