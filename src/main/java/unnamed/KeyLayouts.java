package unnamed;

/**
 * Multi-tap characters of keys 1-9, lower case then upper case. Each string ends with the key's
 * digit. Key 1 starts with a space, then the sign that TextEditor turns into a line break.
 */
public final class KeyLayouts {

	public static String[]	latin		= { " \u00B6.,?!1", "abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9", " \u00B6.,?!1", "ABC2", "DEF3", "GHI4", "JKL5",
			"MNO6", "PQRS7", "TUV8", "WXYZ9" };

	public static String[]	cyrillic	= { " \u00B6.,?!1", "абвг2", "деёжз3", "ийкл4", "мноп5",
			"рсту6", "фхцч7", "шщъы8", "ьэюя9", " \u00B6.,?!1", "АБВГ2", "ДЕЁЖЗ3", "ИЙКЛ4",
			"МНОП5", "РСТУ6", "ФХЦЧ7", "ШЩЪЫ8", "ЬЭЮЯ9" };
}
