package com.testing.unittesting.fonts;

/**
 * Builds the query of a Google Fonts provider request for one family, e.g. "Dancing Script" gives
 * "name=Dancing Script". The provider takes the family name as given, so it is only trimmed.
 */
public class FontQueryBuilder {
    private final String familyName;

    public FontQueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName.trim();
    }
}
