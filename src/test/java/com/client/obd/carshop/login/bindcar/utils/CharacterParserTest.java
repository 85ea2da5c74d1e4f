/*
 * Checks that getSelling spells brand names in pinyin with the reading used in brand names, and
 * leaves letters and digits unchanged.
 */
package com.client.obd.carshop.login.bindcar.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

	@Test
	public void brandNamesSpellInTheirIndexReading() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("aodi", parser.getSelling("奥迪"));
		assertEquals("dazhong", parser.getSelling("大众"));
		// 多音字取品牌名中的读音: 长城在C下,而不是Z
		assertEquals("changcheng", parser.getSelling("长城"));
		// 字母和数字原样保留
		assertEquals("Jeep", parser.getSelling("Jeep"));
		assertEquals("3xi", parser.getSelling("3系"));
	}
}
