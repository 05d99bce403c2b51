package kr.co.welridex.android.nbc;

public final class R$styleable
{
    /**
     * Attribute id arrays; element order sets each attribute's read index.
     */
    public static final int[] viewAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008
    };
    public static final int[] otherAttrs = {
            0x7f010009, 0x7f01000a
    };
}
