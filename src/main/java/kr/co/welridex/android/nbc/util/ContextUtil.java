package kr.co.welridex.android.nbc.util;

// 컨텍스트 유틸리티 클래스이다
public class ContextUtil {
	
}
