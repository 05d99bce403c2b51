/*
 * Checks which DataBaseItem getter each vCard property reaches through parseVCards, and how
 * buildVCard writes REV. Several getters do not match their names, for example a work fax in
 * getDepartment and TITLE in getNote, so these asserts are the mapping a change must keep.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import kr.co.welridex.android.nbc.dataBases.DataBaseItem;
import kr.co.welridex.android.nbc.vcard.VCardGenerator;

import org.junit.Test;

/** vCards from other phones, read by VCardGenerator.parseVCards as NbcReadingTag and the restore do. */
public class VCardParseTest {

    @Test
    public void readsA21QuotedPrintableCard() {
        // The ORG value ends in a quoted-printable soft break '=', so the parser must join the
        // following line before decoding it.
        List cards = VCardGenerator.parseVCards("BEGIN:VCARD\r\n"
                + "VERSION:2.1\r\n"
                + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=ED=99=8D;=EA=B8=B8=EB=8F=99;;;\r\n"
                + "TEL;CELL:010-1234-5678\r\n"
                + "TEL;WORK;FAX:02-555-0000\r\n"
                + "ORG;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=EC=9B=B0=EB=A6=AC=EB=8D=B1=EC=8A=A4;=EA=B0=9C=\r\n"
                + "=EB=B0=9C=ED=8C=80\r\n"
                + "EMAIL;INTERNET;WORK:gd@example.com\r\n"
                + "END:VCARD\r\n");
        assertEquals(1, cards.size());
        DataBaseItem card = (DataBaseItem) cards.get(0);
        assertEquals("길동 홍", card.getName());
        // Dashes are stripped, so 010-1234-5678 becomes 01012345678; the fax below is treated the
        // same way.
        assertEquals("01012345678", card.getPhone());
        // TEL;WORK;FAX lands in getDepartment, not getFax.
        assertEquals("025550000", card.getDepartment());
        assertEquals("웰리덱스", card.getTitle());
        assertEquals("개발팀", card.getCompany());
        // EMAIL;INTERNET;WORK goes to getUrl, not getEmail.
        assertEquals("gd@example.com", card.getUrl());
    }

    @Test
    public void readsAFolded30CardWithTypesAndEscapes() {
        // In 3.0 folding, the leading space of each continuation line is removed and the line is
        // joined with no separator, giving Springfield and ChiefEngineer; the escape \, becomes a
        // comma.
        List cards = VCardGenerator.parseVCards("BEGIN:VCARD\r\n"
                + "VERSION:3.0\r\n"
                + "FN:Jane Roe\r\n"
                + "TEL;TYPE=WORK,VOICE:+1 555 0100\r\n"
                + "TEL;TYPE=CELL:+1 555 0199\r\n"
                + "ADR;TYPE=WORK:;;1 Main St\\, Suite 2;Spring\r\n"
                + " field;;12345;USA\r\n"
                + "TITLE:Chief\r\n"
                + " Engineer\r\n"
                + "END:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Second\r\nEND:VCARD\r\n");
        assertEquals(2, cards.size());
        DataBaseItem card = (DataBaseItem) cards.get(0);
        assertEquals("Jane Roe", card.getName());
        assertEquals("+1 555 0199", card.getPhone());
        assertEquals("+1 555 0100", card.getFax());
        // The street, locality, region, postal code and country parts are joined by single spaces,
        // and the empty region adds no extra space.
        assertEquals("1 Main St, Suite 2 Springfield 12345 USA", card.getTag());
        assertEquals("ChiefEngineer", card.getNote());
        assertEquals("Second", ((DataBaseItem) cards.get(1)).getName());
    }

    @Test
    public void readsTheAppsOwnFieldsAndWritesCardsWithoutADate() {
        DataBaseItem card = (DataBaseItem) VCardGenerator.parseVCards("BEGIN:VCARD\r\n"
                + "VERSION:3.0\r\n"
                + "FN:Me\r\n"
                + "EMAIL;TYPE=HOME:me@home.net\r\n"
                + "NOTE:FACEBOOK=me;NBC_LAST_CONTACT_DATE=20240101120000;NBC_REPRESENT_CALL_IDX=7\r\n"
                + "REV:20240102T103000\r\n"
                + "END:VCARD\r\n").get(0);
        assertEquals("me@home.net", card.getEmail());
        // FACEBOOK in NOTE does not reach getUrl, while the NBC_ keys fill getLabel and getRowId,
        // the latter parsed to the int 7.
        assertNull(card.getUrl());
        assertEquals("20240101120000", card.getLabel());
        assertEquals(7, card.getRowId());
        // REV is stored in getMemo with its 'T' dropped.
        assertEquals("20240102103000", card.getMemo());

        DataBaseItem undated = new DataBaseItem();
        undated.setName("Undated");
        // With no memo, REV is written empty. A partial seven-digit memo is written verbatim, with
        // no padding or check.
        assertTrue(VCardGenerator.buildVCard(undated).contains("REV:\r\n"));
        undated.setMemo("2024010");
        assertTrue(VCardGenerator.buildVCard(undated).contains("REV:2024010\r\n"));
    }
}
